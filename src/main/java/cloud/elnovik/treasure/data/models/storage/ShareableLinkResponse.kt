/*
 * Gson response model holding a single downloadLink string.
 */
package cloud.elnovik.treasure.data.models.storage

import com.google.gson.annotations.SerializedName

data class ShareableLinkResponse(
    @SerializedName("downloadLink")
    val downloadLink: String
)
