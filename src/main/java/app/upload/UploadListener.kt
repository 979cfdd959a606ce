/*
 * Callbacks an upload reports through: its start, created and updated files, progress, and the
 * entities it finished.
 */
package app.upload

import cloud.elnovik.treasure.data.models.storage.load.UploadEntity

/**
 * Upload events a worker turns into notifications (BaseLoadWorker.callback).
 */
interface UploadListener {
    fun onStart()
    fun onFileCreated(title: String, message: String)
    fun onFileUpdated(s: String?, isUploaded: Boolean)
    fun onProgress(title: String, descr: String, progress: Int, isProcessing: Boolean, info: Pair<Int, Int>?)
    fun onFinished(entities: MutableList<UploadEntity>)
}
