/*
 * Holds one local file's identity, metadata and location, plus an isChanged flag that starts
 * false.
 */
package cloud.elnovik.treasure.data.models.storage.sync

import android.net.Uri

class LocalFileSyncData(
    val id: String,
    val modifiedDate: Long,
    val displayName: String,
    val uri: Uri,
    val size: Long,
    val mimeType: String,
    val path: String,
    var isChanged: Boolean = false)
