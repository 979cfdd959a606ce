/*
 * Gson model whose three fields are all nullable, so each may be left out of the JSON.
 */
package cloud.elnovik.treasure.data.models.storage.metadata

import com.google.gson.annotations.SerializedName

class EncryptionMetadataParams(
    @SerializedName("ivEnc")
    val ivEnc: String?,

    @SerializedName("tagLen")
    val tagLen: Int?,

    @SerializedName("len")
    val len: Int?
)
