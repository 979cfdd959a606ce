package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

/**
 * [EmkRequest] POJO.
 *
 * @param format String of Key.
 * @param encoding String of encoding type.
 * @param cipherAlgorithm String of Cipher Algorithm.
 * @param algorithmEmk [AlgorithmEmkRequest] POJO.
 */
data class EmkRequest(
    @b("format") val format: String = "raw",
    @b("cipherEncoding") val encoding: String = "base64",
    @b("cipherAlgorithm") val cipherAlgorithm: String = "AES-GCM",
    @b("algorithm") val algorithmEmk: AlgorithmEmkRequest = AlgorithmEmkRequest(),
    @b("ciphertext") val cipheredText: String,
    @b("iv") val iv: String
)
