package cloud.elnovik.treasure.data.models.keys.responses

import s0.g.d.a0.b

/**
 * Plain class, not data class, so equality compares identity, not fields.
 */
class EfkResponse(
    @b("ciphertext") val cipheredText: String,
    @b("iv") val iv: String
)
