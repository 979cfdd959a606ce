package app.download.flow

import android.net.Uri
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import io.reactivex.functions.Function
import java.io.DataOutputStream
import java.io.File

/**
 * Replaces a large image with a scaled copy in the cache folder and returns the file's uri.
 */
class SaveCopyFlow(val manager: FileDownloadUseCase, val fileItem: BaseFileItemModel) : Function<Unit, Uri> {
    override fun apply(t: Unit): Uri {
        // save a scaled copy if it is a large image
        if (manager.isLargeImage(fileItem)) {

            val tempManager = manager.previewCacheManager

            // save copy to temp folder
            val tempFilePath = manager.buildFileName(fileItem).plus("(1)")
            val tempUri = tempManager.internalStorageRepository.createFileUri(tempManager.resolveFolderPath(tempManager.tempFolder), tempFilePath)
            val tempFile = tempUri.path!!.let(::File)

            val converter = manager.bitmapConverter
            val fileUri = manager.fileUri!!
            val maxResolution = manager.maxResolution
            val outputStream = App.instance.contentResolver.openOutputStream(tempUri).let(::DataOutputStream)
            val options = converter.decodeBounds(fileUri)
            val inputStream = converter.openStream(fileUri)!!
            converter.scaleRotateTo(options, inputStream, maxResolution, outputStream, 0, 90)

            // save copy from temp folder to cache folder
            manager.fileUri = manager.previewCacheManager.createFile(manager.buildFileName(fileItem), tempFile.length())
            manager.internalStorageRepository.copyFile(tempUri, manager.fileUri!!)

            // deleting temp folder
            manager.previewCacheManager.let { it.internalStorageRepository.deleteDirectory(it.resolveFolderPath(it.tempFolder)) }
        }

        // Runs for every file, scaled or not.
        manager.fileUri!!.path!!.let(::File).setExecutable(true)

        return manager.fileUri!!

    }
}
