/*
 * Given the empty-folder flag, completes at once when the folder has content; when it is empty,
 * loads favorite ids and passes them to CameraFolderMapper.
 */
package app.download.flow

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class SyncStatusMapper(private val useCase: SyncFolderUseCase)
    : Function<Boolean, CompletableSource> {
    override fun apply(t: Boolean): CompletableSource {
        return if (t.not()) {
            Completable.complete()
        } else {
            useCase.storageRepository.getFavoriteIds()
                .flatMapCompletable(CameraFolderMapper(useCase))
        }
    }
}
