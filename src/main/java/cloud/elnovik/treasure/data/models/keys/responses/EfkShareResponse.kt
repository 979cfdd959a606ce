package cloud.elnovik.treasure.data.models.keys.responses

import s0.g.d.a0.b

/**
 * Holds ciphertext only; unlike EfkResponse, it carries no iv.
 */
data class EfkShareResponse(
    @b("ciphertext") val cipherText: String
)
