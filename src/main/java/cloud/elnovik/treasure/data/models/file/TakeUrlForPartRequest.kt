/*
 * Request body pairing a part number with its multipart uploadId.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

class TakeUrlForPartRequest(
    @b("partNumber") val partNumber: Int,
    @b("uploadId") val uploadId: String
)
