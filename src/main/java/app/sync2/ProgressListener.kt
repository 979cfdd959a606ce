/*
 * Forwards transfer progress to an UploadListener under a fixed tag; onStart and onComplete do
 * nothing.
 */
package app.sync2

import app.crypto.TransferListener
import app.upload.UploadListener
import kotlin.jvm.internal.Ref

class ProgressListener(
    val notifier: UploadListener,
    val tag: String,
    val fileNameRef: Ref.ObjectRef<String?>,
    val statusRef: Ref.ObjectRef<String>,
    val errorRef: Ref.ObjectRef<Pair<Int, Int>>
) : TransferListener {

    override fun onStart() {

    }

    override fun onProgress(progress: Int) {
        // Reads the shared refs on each call, so new name, status or error values appear in the
        // next report; a null name prints as "null".
        notifier.onProgress(
            tag,
            "${fileNameRef.element}\n${statusRef.element}",
            progress,
            progress == 0,
            errorRef.element
        )
    }

    override fun onComplete(status: Boolean) {

    }
}
