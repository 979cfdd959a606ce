/*
 * Contract for the storage code's file operations. It covers creating, finding, copying, writing,
 * sizing and clearing files under app-relative directory paths, creating and publishing download
 * files, and listing device images and videos. Individual files are addressed by Uri, while
 * directories are given as relative path strings.
 */
package app.cloud.storage.files

import android.net.Uri
import cloud.elnovik.treasure.data.models.storage.sync.LocalFileSyncData
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import java.io.File

interface FileStore {



    fun createFile(path: String, fileName:String): Uri;
    fun getOldestFile(path: String): File?;

    fun copyFile(sourceUri: Uri, targetUri: Uri);
    fun clearDirectory(path: String);
    fun deleteFile(targetUri: Uri?)
    fun publishFile(uri: Uri);
    fun writeToFile(fileUri: Uri, text: String);
    fun findFileUri(path: String, fileName: String): Uri?

    fun getDirectorySize(path: String): Long
    fun createDownloadFile(mimeType: String, displayName: String): Uri?
    fun getMediaPaths(): MutableList<String>

    fun toFileData(fileUri: Uri): FileData
    fun getMediaFiles(): MutableList<LocalFileSyncData>

    fun writeBytes(uri: Uri, bytes: ByteArray)

}
