/*
 * Decides how a storage membership change is carried out: depending on Params it wraps
 * ShareFilesCallable or UpdateMembersCallable in a Completable, handing each this use case and the
 * params, or completes at once.
 */
package app.files.usecase

import app.auth.repository.AuthRepository
import app.crypto.format.RsaCipher
import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import io.reactivex.Completable

class UpdateStorageMembersUseCase(
    val repository: StorageService,
    val authRepository: AuthRepository,
) : CompletableUseCase<Any>() {
    /**
     * Created on first access and then reused for the lifetime of this use case.
     */
    val rsaCipher: RsaCipher by lazy {
        RsaCipher()
    }

    override fun buildCompletable(input: Any): Completable {
        // Throws ClassCastException when input is not Params.
        val params = (input as Params)

        // Adding wins: with both lists non-empty only ShareFilesCallable is built; with both
        // empty, nothing runs.
        val handler = if (params.membersToAdd.isNotEmpty()) {
            Completable.fromCallable(ShareFilesCallable(this, params))
        } else if (params.membersToDelete.isNotEmpty()) {
            Completable.fromCallable(UpdateMembersCallable(this, params))
        } else {
            Completable.complete()
        }

        return handler
    }

    data class Params(
        val membersToDelete: List<String>,
        val membersToAdd: List<String>,
        val existingMembers: List<ShareWithModel>,
        val storageUuid: String,
        val files: ArrayList<String>,
        var expiryDate: String?,
        var notes : String?,
        var isModified: Boolean,
    )
}
