package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

/**
 * [ErkPublicExponentRequest] POJO.
 *
 * @property zero Int
 * @property one Int
 * @property two Int
 */
data class ErkPublicExponentRequest(
    @b("0") val zero: Int = 1,
    @b("1") val one: Int = 0,
    @b("2") val two: Int = 1
)
