package cloud.elnovik.treasure.data.models.media

import s0.g.d.a0.b

/**
 * Each instance pairs one ciphertext with its iv; neither field is nullable.
 */
class MetadataDataRequest(
    @field:b("ciphertext")
    val cipherText: String,

    @field:b("iv")
    val iv: String
)
