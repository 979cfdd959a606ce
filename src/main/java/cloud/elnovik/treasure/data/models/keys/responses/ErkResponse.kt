/*
 * Encrypted payload defaulting to base64 encoding, "AES-GCM", "pkcs8" format and a default
 * AlgorithmErkRequest; ciphertext and iv must be given.
 */
package cloud.elnovik.treasure.data.models.keys.responses

import cloud.elnovik.treasure.data.models.keys.requests.AlgorithmErkRequest
import com.google.gson.annotations.SerializedName as b

/**
 * iv follows the defaulted parameters, so passing it alone needs a named argument.
 */
data class ErkResponse(
    @b("ciphertext") val cipheredText: String,
    @b("cipherEncoding") val encoding: String = "base64",
    @b("cipherAlgorithm") val cipherAlgorithm: String = "AES-GCM",
    @b("algorithm") val algorithmErk: AlgorithmErkRequest = AlgorithmErkRequest(),
    @b("format") val format: String = "pkcs8",
    @b("iv") val iv: String
)
