/*
 * Gson model grouping three EncryptionMetadataItem entries, each stored under its own short JSON
 * key.
 */
package cloud.elnovik.treasure.data.models.storage.metadata

import com.google.gson.annotations.SerializedName

class EncryptionMetadata(
    @SerializedName("ef")
    val ef: EncryptionMetadataItem,

    @SerializedName("efk")
    val efk: EncryptionMetadataItem,

    @SerializedName("fk")
    val fk: EncryptionMetadataItem
)
