package cloud.elnovik.treasure.data.models.file

import s0.g.d.a0.b

/**
 * parent is a nested UploadBoxParentIdRequest object, not a bare id string.
 */
class UploadBoxFileInfoOptionsRequest(
    @b("name") val name: String,
    @b("size") val size: Long,
    @b("parent") val parent: UploadBoxParentIdRequest,
)
