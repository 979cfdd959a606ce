/*
 * Reports byte amounts; S3ChunkedUploadTask adds each one to its running uploaded total.
 */
package app.upload.s3

interface ProgressListener {

    fun addProgress(progress: Int)
}
