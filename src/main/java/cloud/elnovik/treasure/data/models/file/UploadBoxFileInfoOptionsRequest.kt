/*
 * Name, size and parent reference, sent as JSON under the name, size and parent keys.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

class UploadBoxFileInfoOptionsRequest(
    @b("name") val name: String,
    @b("size") val size: Long,
    @b("parent") val parent: UploadBoxParentIdRequest,
)
