/*
 * Does nothing and returns Unit. PreviewDownloadFlow uses it to seed the Single that runs
 * SaveCopyFlow.
 */
package app.download.flow

import java.util.concurrent.Callable

object UnitCallable : Callable<Unit> {
    override fun call() {

    }
}
