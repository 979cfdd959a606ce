/*
 * Schedules presenter.reload on the main looper 3000 ms later. invoke returns right after posting,
 * so cancelling the calling coroutine does not stop the reload.
 */
package app.storage.folder.presenter

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope

class DelayedReloadCoroutine(
    private val presenter: FolderPresenter<*>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                presenter.reload()
            }
        }, 3000)
    }
}
