/*
 * Gson data class holding storage, upload, download, copy, move and share values as Long, nested
 * as PlanResponse.capacity.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName as b

data class CapacityResponse(
    @field:b("uuid")
    val uuid: String?,

    @field:b("storage")
    val storage: Long,

    @field:b("upload")
    val upload: Long,

    @field:b("download")
    val download: Long,

    @field:b("copy")
    val copy: Long,

    @field:b("move")
    val move: Long,

    @field:b("share")
    val share: Long,

    @field:b("creationDate")
    val creationDate: String?,

    @field:b("modificationDate")
    val modificationDate: String?
)
