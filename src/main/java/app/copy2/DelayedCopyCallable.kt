/*
 * Posts CopyRetryCheckRunnable to the main thread to run 2000 ms later and returns at once. The
 * returned boolean only reports whether the post was queued.
 */
package app.copy2

import android.os.Handler
import android.os.Looper
import cloud.elnovik.treasure.data.models.storage.operation.CopyEntity
import java.util.concurrent.Callable

class DelayedCopyCallable(val useCase: DelayedCopyUseCase, val entity: CopyEntity) : Callable<Any> {
    override fun call(): Any? {
        return Handler(Looper.getMainLooper()).postDelayed(CopyRetryCheckRunnable(this), 2000)
    }
}
