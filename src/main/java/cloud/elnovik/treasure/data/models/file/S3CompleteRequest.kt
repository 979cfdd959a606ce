/*
 * Body that completes a multipart upload, naming its uploadId and the parts list.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

class S3CompleteRequest(
    @b("uploadId") val uploadId: String,
    @b("parts") val parts: List<PartItemRequest>
)
