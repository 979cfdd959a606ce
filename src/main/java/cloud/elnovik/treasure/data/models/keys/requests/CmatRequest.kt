package cloud.elnovik.treasure.data.models.keys.requests

import s0.g.d.a0.b

/**
 * [CmatRequest] POJO
 */
data class CmatRequest(
    @b("emk") val emk: String,
    @b("erk") val erk: String,
    @b("pubkey") val pubkey: String,
    @b("kdf") val kdf: String,
    @b("mk") val mk: String?
)
