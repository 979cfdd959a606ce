/*
 * Posts a MoveStartedNotifier onto the main looper, so the move-started message appears 100 ms
 * after invocation.
 */
package app.storage.folder.presenter

import android.os.Handler
import android.os.Looper

class MoveStartedDelayAction(val presenter: FolderPresenter<*>) : (OptionsView) -> Unit {
    override fun invoke(v: OptionsView) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(MoveStartedNotifier(this), 100)
    }
}
