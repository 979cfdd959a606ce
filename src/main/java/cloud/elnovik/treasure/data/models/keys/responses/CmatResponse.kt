/*
 * Six string fields that Gson maps from JSON keys of the same names; only mk is declared nullable.
 */
package cloud.elnovik.treasure.data.models.keys.responses

import com.google.gson.annotations.SerializedName as b

data class CmatResponse(
    @b("emk") val emk: String,
    @b("erk") val erk: String,
    @b("pubkey") val pubkey: String,
    @b("kdf") val kdf: String,
    @b("uuid") val uuid: String,
    @b("mk") val mk: String?
)
