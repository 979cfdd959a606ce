/*
 * Callable that hands back the Boolean it was built with, unchanged.
 */
package app.copy2

import java.util.concurrent.Callable

class BigFileFlagCallable(private val value: Boolean) : Callable<Boolean> {

    override fun call() = value
}
