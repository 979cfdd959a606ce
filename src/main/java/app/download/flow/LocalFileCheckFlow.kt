/*
 * First stage of the preview flow: decides whether a usable cached copy exists, setting the use
 * case's fileUri on most paths. It emits false when a cached file can be previewed directly, and
 * true when a download into a newly prepared location is needed. DownloadOrPreviewFlow branches on
 * that flag. The incoming size is ignored.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

/**
 * Check download file for preview
 */
internal class LocalFileCheckFlow(
    private val useCase: FileDownloadUseCase,
    private val fileItemModel: BaseFileItemModel
) : Function<Long, Observable<Boolean>> {
    override fun apply(t: Long): Observable<Boolean> {
        // The temp folder is wiped on every call, so files created there by an earlier call do not
        // survive.
        with(useCase.previewCacheManager) {
            internalStorageRepository.deleteDirectory(resolveFolderPath(tempFolder))
        }
        val fileName = useCase.buildFileName(fileItemModel)
        val result = with(useCase.previewCacheManager) {
            internalStorageRepository.findFileUri(previewFolder, fileName)
        }

        return if (result != null) {
            val file = File(result.path)
            // A found file that File.canExecute reports as not executable is deleted, and a new
            // download location is prepared in its place.
            val correctFile =
                if (file.canExecute().not()) {
                    file.delete()
                    false
                } else {
                    true
                }

            if (correctFile) {
                useCase.fileUri = result
                Observable.just(false)
            } else {
                useCase.prepareDownloadPath(fileItemModel, fileName)
            }
        } else if (useCase.isLargeImage(fileItemModel)) {
            // Large images get a uri in the temp folder rather than the preview cache, so the next
            // call deletes them.
            with(useCase.previewCacheManager) {
                useCase.fileUri = internalStorageRepository.createFileUri(
                    resolveFolderPath(tempFolder),
                    fileName
                )
            }
            Observable.just(true)
        } else {
            useCase.prepareDownloadPath(fileItemModel, fileName)
        }
    }

}
