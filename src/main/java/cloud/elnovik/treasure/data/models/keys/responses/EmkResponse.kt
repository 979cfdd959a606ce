/*
 * Encrypted payload with its cipher metadata; only ciphertext and iv lack defaults, so callers
 * must supply those two.
 */
package cloud.elnovik.treasure.data.models.keys.responses

import cloud.elnovik.treasure.data.models.keys.requests.AlgorithmEmkRequest
import com.google.gson.annotations.SerializedName as b

/**
 * Kotlin names differ from JSON keys: encoding is "cipherEncoding", algorithmEmk is "algorithm".
 */
data class EmkResponse(
    @b("format") val format: String = "raw",
    @b("cipherEncoding") val encoding: String = "base64",
    @b("cipherAlgorithm") val cipherAlgorithm: String = "AES-GCM",
    @b("algorithm") val algorithmEmk: AlgorithmEmkRequest = AlgorithmEmkRequest(),
    @b("ciphertext") val cipheredText: String,
    @b("iv") val iv: String
)
