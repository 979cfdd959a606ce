/*
 * Updates who a single file is shared with. When nothing is added and nothing is modified, the use
 * case only removes the members in membersToDelete. Otherwise it loads the file info with the
 * master key and passes it through ShareFileInfoFunction, ShareFileFunction and
 * LoadDownloadsFunction in that order. Each of these receives this use case and the same Params,
 * and the chain completes when LoadDownloadsFunction's completable does.
 */
package app.files.usecase

import app.usecase.base.CompletableUseCase
import app.auth.repository.AuthRepository
import app.storage.api.StorageService
import app.crypto.format.RsaCipher
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import io.reactivex.Completable

/**
 * [UpdateFileMembersUseCase] -Update the share with members for the file
 */
class UpdateFileMembersUseCase(val repository: StorageService, val authRepository: AuthRepository) : CompletableUseCase<Any?>() {

    /**
     * Created on first access, once per use case instance.
     */
    val rsaCipher: RsaCipher by lazy { RsaCipher() }

    override fun buildCompletable(params: Any?): Completable {
        val updateParams: Params = params as Params
        val store: Completable

        //check if needed members were modified or added
        if (updateParams.membersToAdd.isEmpty() && !updateParams.isModified) {
            store = removeMembers(updateParams)
        } else {
            // Each step starts only after the one before it emits, so an error at any step ends
            // the chain with that error.
            store = repository
              .getFileInfo(updateParams.storageUuid, updateParams.fileUuid, authRepository.getMasterKey().orEmpty()) //loads the file with file info
              .flatMap(ShareFileInfoFunction(this, updateParams))
              .flatMap(ShareFileFunction(this, updateParams))
              .flatMapCompletable(LoadDownloadsFunction(this, updateParams))
        }

        return store
    }

    /**
     * [removeMembers] - Remove file members from the list of members of a single file
     */
    fun removeMembers(params: Params): Completable {
        // An empty membersToDelete completes at once and makes no repository call.
        return if (params.membersToDelete.isNotEmpty()) {
            repository.removeFilesFromFolder(params.storageUuid, params.fileUuid, params.membersToDelete)
        } else {
            Completable.complete()
        }
    }

    /**
     * The fields declared var can be changed after construction, so an instance may differ from
     * how it was built by the time a chain step reads it.
     */
    data class Params(
        val membersToDelete: List<String>,
        val membersToAdd: List<String>,
        val existingMembers: List<ShareWithModel>,
        val storageUuid: String,
        val fileUuid: String,
        var expiryDate: String?,
        var notes: String?,
        var isModified: Boolean,
        var isUserRemoved: Boolean
    )
}
