/*
 * Maps any throwable to a Completable that fails with that same throwable.
 */
package app.copy2

import io.reactivex.Completable
import io.reactivex.functions.Function

object ErrorResultFunction : Function<Throwable, Completable> {

    override fun apply(t: Throwable) = Completable.error(t)
}
