package app.crash

import java.util.concurrent.TimeoutException

/**
 * Swallows TimeoutExceptions thrown on the FinalizerWatchdogDaemon thread and forwards
 * everything else to the original handler.
 */
class TimeoutFilteringHandler(
    private val delegate: Thread.UncaughtExceptionHandler
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Both conditions must hold. A TimeoutException on another thread, or any other throwable
        // here, still reaches the delegate.
        if (thread.name == "FinalizerWatchdogDaemon" && throwable is TimeoutException) {
            return
        }
        delegate.uncaughtException(thread, throwable)
    }
}
