package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

/**
 * [EfkRequest] POJO.
 *
 * @param cipheredText String of the ciphertext.
 * @param iv String of the initialization vector of the cipher.
 */
class EfkRequest(
    @b("ciphertext") val cipheredText: String,
    @b("iv") val iv: String
)
