package cloud.elnovik.treasure.data.models.file

import s0.g.d.a0.b

/**
 * uuid may be null, while accessToken is always non-null.
 */
class StorageTokenResponse(
    @b("uuid") val uuid: String?,
    @b("accessToken") val accessToken: String
)
