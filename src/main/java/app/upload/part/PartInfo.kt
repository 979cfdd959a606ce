/*
 * Data for one upload part; only uploadUrl and eTag can be reassigned.
 */
package app.upload.part

data class PartInfo(
    val partNumber: Int,
    val uploadId: String,
    var uploadUrl: String,
    val startOffset: Long,
    val endOffset: Long,
    val length: Int,
    var eTag: String
)
