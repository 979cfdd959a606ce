package cloud.elnovik.treasure.data.models.keys.requests

import s0.g.d.a0.b

/**
 * Defaults to SHA-256 when the caller supplies no hash name.
 */
data class HashErkRequest(@b("name") val name: String = "SHA-256")
