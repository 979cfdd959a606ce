package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

/**
 * [AlgorithmEmkRequest] POJO
 *
 * @property name String.
 * @property erk Integer.
 */
data class AlgorithmEmkRequest(
    @b("name") val name: String = "AES-GCM",
    @b("length") val erk: Int = 256
)
