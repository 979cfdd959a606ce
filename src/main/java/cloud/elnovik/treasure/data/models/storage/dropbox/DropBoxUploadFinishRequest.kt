/*
 * Gson request body combining the append cursor with the commit details, serialized as cursor and
 * commit.
 */
package cloud.elnovik.treasure.data.models.storage.dropbox

import com.google.gson.annotations.SerializedName

class DropBoxUploadFinishRequest(
    @SerializedName("cursor")
    val cursor: DropBoxAppendCursorRequest,
    @SerializedName("commit")
    val commit: DropBoxUploadCommitRequest,
)
