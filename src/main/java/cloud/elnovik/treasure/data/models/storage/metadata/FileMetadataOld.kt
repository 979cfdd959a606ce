/*
 * Data-class counterpart of FileMetadataNew with the same four fields, serialized under the full
 * keys lastModified and type.
 */
package cloud.elnovik.treasure.data.models.storage.metadata

import com.google.gson.annotations.SerializedName

data class FileMetadataOld(
    @SerializedName("name")
    val name: String,

    @SerializedName("lastModified")
    val lastModified: Long,

    @SerializedName("type")
    val type: String?,

    @SerializedName("size")
    val size: Long
)
