/*
 * Callbacks that report download progress, per-file results, completion and errors.
 */
package app.task.download

interface DownloadEventListener {
    fun onProgress(title: String, descr: String, progress: Int, isProcessing: Boolean)
    fun onFileDownloaded(fileName: String, isError: Boolean)
    fun onFinished()
    fun onError(title: String, descr: String)
}
