package app.files.usecase

import java.util.concurrent.Callable

class UpdateMembersCallable(private val owner: UpdateStorageMembersUseCase, private val params: UpdateStorageMembersUseCase.Params) : Callable<Any> {

  override fun call(): Any {
    // An empty file list skips the loop and still returns Unit.
    for (fileUuid in params.files) {
      // the returned Completable is not subscribed here
      owner.repository
          .removeFilesFromFolder(params.storageUuid, fileUuid, params.membersToDelete)
    }

    return Unit
  }
}
