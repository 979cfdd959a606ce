/*
 * Holds one file's details as immutable values: identity, name, size, FileType, MIME type, and
 * favorite and sharing state.
 */
package cloud.elnovik.treasure.domain.model.file

import cloud.elnovik.treasure.domain.model.storage.folder.FileType

/**
 * sharedWith is a mutable ArrayList, and copy() is shallow, so copies share one list.
 */
data class FileInfoModel(
        val uuid: String,
        val name: String,
        val lastModified: String,
        val size: Int,
        val fileTypeEnum: FileType,
        val mimeType: String?,
        val fk: String,
        val shared: Boolean,
        val favorite: Boolean,
        val sharedWith: ArrayList<String>,
        val sharerEmail: String?
)
