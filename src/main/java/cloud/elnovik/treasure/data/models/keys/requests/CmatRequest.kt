package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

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
