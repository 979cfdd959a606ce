package cloud.elnovik.treasure.data.models.keys.requests

import s0.g.d.a0.b

/**
 * [EfkShareRequest]
 */
data class EfkShareRequest(
    @b("ciphertext") val cipheredText: String
)
