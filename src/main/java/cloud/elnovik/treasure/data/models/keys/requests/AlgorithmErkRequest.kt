package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

/**
 * [AlgorithmErkRequest] POJO
 *
 * @property hash [HashErkRequest] POJO.
 * @property modulusLength Integer.
 * @property name String.
 * @property publicExponentRequest [ErkPublicExponentRequest] POJO.
 */
data class AlgorithmErkRequest(
    @b("name") val name: String = "RSA-OAEP",
    @b("hash") val hash: HashErkRequest = HashErkRequest(),
    @b("modulusLength") val modulusLength: Int = 4096,
    @b("publicExponent") val publicExponentRequest: ErkPublicExponentRequest = ErkPublicExponentRequest()
)
