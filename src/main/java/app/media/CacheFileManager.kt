/*
 * Chooses a size-tiered cache folder under preview for a new file, deletes files from that folder
 * until the new file fits its quota, then asks FileSource to create the file and returns its Uri.
 * Each tier pairs a folder name with a byte quota, so a file only pushes out files of similar
 * size.
 */
package app.media

import android.net.Uri
import app.storage.file.FileSource
import cloud.elnovik.treasure.domain.model.error.BigFileException
import cloud.elnovik.treasure.domain.model.error.FolderDefinitionException
import java.io.File

class CacheFileManager(val internalStorageRepository: FileSource) {
    val tempFolder = "temp"
    val previewFolder = "preview"

    private val folder0To100Kb = "files_0KB_TO_100KB"
    private val quota0To100Kb = 10 * 1024 * 1024L

    private val folder100KbTo1Mb = "files_100KB_to_1MB"
    private val quota100KbTo1Mb = 25 * 1024 * 1024L

    private val folder1To10MB = "files_1MB_to_10MB"
    private val quota1To10MB = 100 * 1024 * 1024L

    private val folder10To50MB = "files_10MB_to_50MB"
    private val quota10To50MB = 150 * 1024 * 1024L

    private val folder50To100MB = "files_50MB_to_100MB"
    private val quota50To100MB = 300 * 1024 * 1024L

    private val oneMegabyte = 1024 * 1024

    private val maxLargeFileSize = 100 * oneMegabyte.toLong()
    private val minLargeFileSize: Long = 51916800L
    private val tenMegabytes = 10 * oneMegabyte
    private val hundredKilobytes = 100 * 1024
    private val maxFileSize: Long = 100 * oneMegabyte.toLong()
    val tenMegabytesMinusOne = (10 * 1024 * 1024) - 1.toLong()

    fun createFile(fileName: String, fileSize: Long): Uri {
        // Determine which folder to save the file in and its corresponding quota
        val (folderName, quota) = if (fileSize > maxFileSize) {
            throw BigFileException()
        } else if (minLargeFileSize <= fileSize && maxLargeFileSize >= fileSize) {
            folder50To100MB to quota50To100MB
        } else if (fileSize in tenMegabytes until minLargeFileSize) {
            folder10To50MB to quota10To50MB
        } else if (fileSize in oneMegabyte until tenMegabytes) {
            folder1To10MB to quota1To10MB
        } else if (fileSize in hundredKilobytes until oneMegabyte) {
            folder100KbTo1Mb to quota100KbTo1Mb
        } else if (fileSize in 1 until hundredKilobytes) {
            folder0To100Kb to quota0To100Kb
        } else {
            throw FolderDefinitionException()
        }


        val mainFilesFolderPath = resolveFolderPath(folderName)

        // Ensure the directory has enough space before creating the file
        var currentFolderSize = internalStorageRepository.getDirectorySize(mainFilesFolderPath)
        // The folder is measured again after every deletion; e.g. a 5,242,880-byte file goes to
        // the 1 MB to 10 MB folder with a 104,857,600-byte quota, and if that folder holds
        // 100,000,000 bytes only 4,857,600 are free, so at least one file is deleted first.
        while (quota - currentFolderSize < fileSize) {
            // free space by deleting a file from the folder
            internalStorageRepository.getFile(mainFilesFolderPath)?.delete()
            // Update the current folder size after clearing space
            currentFolderSize = internalStorageRepository.getDirectorySize(mainFilesFolderPath)
        }

        // Create the new file in the determined folder
        val fileUri =
            internalStorageRepository.createFileUri(mainFilesFolderPath, fileName)
        File(fileUri.path!!).setExecutable(
            false
        )
        return fileUri

    }

    /**
     * Prefixes previewFolder, so every tier lives under preview/.
     */
    fun resolveFolderPath(folderName: String) = "$previewFolder/$folderName"

}
