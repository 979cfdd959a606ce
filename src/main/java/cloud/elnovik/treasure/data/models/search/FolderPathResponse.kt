/*
 * Gson data class mapping a folder uuid to its path string.
 */
package cloud.elnovik.treasure.data.models.search

import com.google.gson.annotations.SerializedName as b

data class FolderPathResponse(
    @field:b("uuid")
    val uuid: String,

    @field:b("path")
    val path: String
)
