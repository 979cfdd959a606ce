/*
 * Gson model holding a required alg string, a nullable enc string and a nested
 * EncryptionMetadataParams object.
 */
package cloud.elnovik.treasure.data.models.storage.metadata

import com.google.gson.annotations.SerializedName

class EncryptionMetadataItem(
    @SerializedName("alg")
    val alg: String,

    @SerializedName("enc")
    val enc: String?,

    @SerializedName("params")
    val params: EncryptionMetadataParams
)
