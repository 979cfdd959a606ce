/*
 * Gson model holding ciphertext and IV; cipheredText maps to the "sipheredText" key.
 */
package cloud.elnovik.treasure.data.models

import com.google.gson.annotations.SerializedName

class CredentialsCipheredLocalModel(
    @SerializedName("sipheredText") val cipheredText: String,
    @SerializedName("iv") val iv:String
)
