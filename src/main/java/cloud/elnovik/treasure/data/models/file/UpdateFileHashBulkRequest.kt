/*
 * Bulk request whose updates JSON array carries a list of FileHashInfo entries.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

data class UpdateFileHashBulkRequest(
    @b("updates") val fileHashList: List<FileHashInfo>
)
