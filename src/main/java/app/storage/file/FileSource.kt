/*
 * Abstracts directory-based file access: finding, creating and copying file URIs, measuring a
 * directory, fetching a file, and clearing a directory.
 */
package app.storage.file

import android.net.Uri
import java.io.File

interface FileSource {
    fun deleteDirectory(directoryPath: String)
    fun findFileUri(dirPath: String, fileName: String): Uri?
    fun getDirectorySize(dirPath: String): Long
    fun getFile(dirPath: String): File?
    fun copyFile(srcUri: Uri, dstUri: Uri)
    fun createFileUri(dirPath: String, fileName: String): Uri
}
