/*
 * Wraps one page of activity entries: the JSON key contents fills activities, next to the offset,
 * size and totalSize counters.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

data class FileActivityResponse(
    @b("contents")
    val activities: List<FileActivityItemResponse>,
    @b("offset")
    val offset: Int,
    @b("size")
    val size: Int,
    @b("totalSize")
    val totalSize: Int,
)
