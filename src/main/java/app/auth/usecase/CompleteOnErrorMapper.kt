/*
 * Error handler that swallows any Throwable by resuming with an already completed Completable.
 */
package app.auth.usecase

import io.reactivex.Completable
import io.reactivex.functions.Function

object CompleteOnErrorMapper : Function<Throwable, Completable> {
  override fun apply(cause: Throwable): Completable = Completable.complete()
}
