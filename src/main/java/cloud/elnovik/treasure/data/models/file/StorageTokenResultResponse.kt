/*
 * Wrapper whose JSON result key holds a StorageTokenResponse, exposed as storageTokenResponse.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

class StorageTokenResultResponse(
    @b("result") val storageTokenResponse: StorageTokenResponse
)
