package app.storage.folder.presenter

import android.os.Handler
import android.os.Looper
import l0.a.b0

/**
 * Posts presenter.reload to the main looper 3000 ms later and returns at once. Cancelling scope
 * does not remove the posted reload.
 */
class DelayedReloadCoroutine(
    private val state: FolderPresenter.MoveDialogState
) : suspend (b0) -> Unit {
    override suspend fun invoke(scope: b0) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                state.presenter.reload()
            }
        }, 3000)
    }
}
