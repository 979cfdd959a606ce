package cloud.elnovik.treasure.domain.model.storage.storage

import s0.g.d.a0.b

/**
 * expiryDate defaults to an empty string rather than null.
 */
data class ShareWithModel(@b("efk") var efk: String, @b("username") val username: String, @b("expiryDate") var expiryDate: String? = "")
