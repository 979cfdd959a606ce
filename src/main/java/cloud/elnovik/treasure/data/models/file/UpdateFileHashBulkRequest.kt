package cloud.elnovik.treasure.data.models.file

import s0.g.d.a0.b

/**
 * The list is keyed updates, not by its property name fileHashList.
 */
data class UpdateFileHashBulkRequest(
    @b("updates") val fileHashList: List<FileHashInfo>
)
