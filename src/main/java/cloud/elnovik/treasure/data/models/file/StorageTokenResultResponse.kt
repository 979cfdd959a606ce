package cloud.elnovik.treasure.data.models.file

import s0.g.d.a0.b

/**
 * The nested token object is keyed result but held as storageTokenResponse.
 */
class StorageTokenResultResponse(
    @b("result") val storageTokenResponse: StorageTokenResponse
)
