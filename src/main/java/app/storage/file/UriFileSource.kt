/*
 * Converts URIs into FileData records and writes text to a URI as a Completable.
 */
package app.storage.file

import android.net.Uri
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import io.reactivex.Completable

interface UriFileSource {

    fun toFileDataList(uris: List<Uri>): List<FileData>
    fun writeText(uri: Uri, text: String): Completable
}
