/*
 * Parameter container type for download tasks.
 */
package app.task.download

import app.task.queue.TaskParams

class DownloadParams : TaskParams()
