package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

/**
 * [ErkRequest] POJO.
 *
 * @param cipheredText String of Ciphered Key.
 * @param encoding String of encoding type.
 * @param cipherAlgorithm String of Cipher Algorithm.
 * @param algorithmErk [AlgorithmErkRequest] POJO.
 * @param format String of Key.
 * @param iv String of the initialization vector of the cipher.
 */
data class ErkRequest(
    @b("ciphertext") val cipheredText: String,
    @b("cipherEncoding") val encoding: String = "base64",
    @b("cipherAlgorithm") val cipherAlgorithm: String = "AES-GCM",
    @b("algorithm") val algorithmErk: AlgorithmErkRequest = AlgorithmErkRequest(),
    @b("format") val format: String = "pkcs8",
    @b("iv") val iv: String
)
