/*
 * Pairs a file uuid with a hash string, mapped to JSON through Gson.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

data class FileHashInfo(
    @b("fileUuid")
    val fileUuid: String,
    @b("hash")
    val hash: String
)
