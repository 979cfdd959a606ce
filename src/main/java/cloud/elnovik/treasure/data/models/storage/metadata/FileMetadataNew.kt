/*
 * Gson file-metadata model keyed by short names such as lmod and mime, unlike FileMetadataOld's
 * longer keys.
 */
package cloud.elnovik.treasure.data.models.storage.metadata

import com.google.gson.annotations.SerializedName

class FileMetadataNew(
    @SerializedName("name")
    val name: String,

    @SerializedName("lmod")
    val lastModified: Long,

    @SerializedName("mime")
    val type: String?,

    @SerializedName("size")
    val size: Long
)
