/*
 * Converts URIs synchronously and in order, one FileData per input, through the DataManager's
 * fileHelper.
 */
package app.storage.file

import android.net.Uri
import app.crypto.DataManager
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import io.reactivex.Completable

class UriFileSourceImpl constructor(private val dataManager: DataManager) : UriFileSource {

    override fun toFileDataList(uris: List<Uri>): List<FileData> = uris.map {
        dataManager.fileHelper.toFileData(it)
    }

    /**
     * Nothing is written until the Completable is subscribed, and an exception from writeToFile
     * arrives as onError.
     */
    override fun writeText(uri: Uri, text: String): Completable =
        Completable.fromCallable { dataManager.fileHelper.writeToFile(uri, text) }
}
