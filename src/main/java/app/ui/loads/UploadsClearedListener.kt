/*
 * Notified by the loads screen after its uploads list has been cleared.
 */
package app.ui.loads

interface UploadsClearedListener {
    fun onUploadsCleared()
}
