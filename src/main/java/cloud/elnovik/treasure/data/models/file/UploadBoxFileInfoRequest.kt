/*
 * File name, content modification time as a string and parent reference, with contentModifiedAt
 * serialized as content_modified_at.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

data class UploadBoxFileInfoRequest(
    @b("name") val name: String,
    @b("content_modified_at") val contentModifiedAt: String,
    @b("parent") val parent: UploadBoxParentIdRequest
)
