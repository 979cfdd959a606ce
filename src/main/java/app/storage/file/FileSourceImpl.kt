/*
 * Implements FileSource by forwarding each call to the DataManager's fileHelper, adding no logic
 * of its own.
 */
package app.storage.file

import android.net.Uri
import app.crypto.DataManager
import java.io.File

class FileSourceImpl constructor(
    private val dataManager: DataManager
) : FileSource {

    override fun findFileUri(dirPath: String, fileName: String): Uri? =
        dataManager.fileHelper.findFileUri(dirPath, fileName)

    /**
     * Returns the oldest file in the directory rather than the directory itself, and may be null.
     */
    override fun getFile(dirPath: String): File? =
        dataManager.fileHelper.getOldestFile(dirPath)

    override fun copyFile(srcUri: Uri, dstUri: Uri) {
        dataManager.fileHelper.copyFile(srcUri, dstUri)
    }

    /**
     * Maps to fileHelper.clearDirectory rather than a delete call, so what remains of the
     * directory afterwards depends on that helper.
     */
    override fun deleteDirectory(directoryPath: String) {
        dataManager.fileHelper.clearDirectory(directoryPath)
    }

    override fun getDirectorySize(dirPath: String) =
        dataManager.fileHelper.getDirectorySize(dirPath)

    override fun createFileUri(dirPath: String, fileName: String): Uri =
        dataManager.fileHelper.createFile(dirPath, fileName)
}
