/*
 * Callbacks signalling start, integer progress, and completion with a success flag.
 */
package app.crypto

interface TransferListener {
    fun onStart()

    fun onProgress(progress: Int)

    fun onComplete(success: Boolean)
}
