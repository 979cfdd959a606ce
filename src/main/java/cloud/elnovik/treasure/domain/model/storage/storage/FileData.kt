/*
 * Immutable description of one file: uri, name, MIME type, size and modification time.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

data class FileData(
    val uri: String,
    val name: String,
    val mimeType: String,
    val size: Long,
    val lastModified: Long
)
