package app.files.usecase

import cloud.elnovik.treasure.data.models.storage.MultiFileShareRequest
import cloud.elnovik.treasure.data.models.storage.MutliFileItemRequest
import java.util.concurrent.Callable

class ShareFilesCallable(val owner: UpdateStorageMembersUseCase, internal val params: UpdateStorageMembersUseCase.Params) : Callable<Any> {
  override fun call(): Any {
    // Each lookup blocks before the next starts, so files are handled one at a time; one failure
    // aborts the whole share.
    val fileUrlObjs = params.files.map { fileUuid ->
      return@map owner.repository.getFileInfo(params.storageUuid, fileUuid, owner.authRepository.getEmail()!!)
          .flatMap(FileToShareDataMapper(this))
          .map(ShareRequestMapper(fileUuid, this))
          .blockingGet()
    }

    // Null notes are sent as an empty string.
    val shareRequest = MultiFileShareRequest(fileUrlObjs, params.notes ?: "")

    return owner.repository
        .shareFiles(params.storageUuid, shareRequest)
        .blockingGet()
  }
}
