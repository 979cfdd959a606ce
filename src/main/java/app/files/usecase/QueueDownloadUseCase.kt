package app.files.usecase

import app.usecase.base.CompletableUseCase
import app.data.load.impl.LoadRepository
import io.reactivex.Completable

/**
 * [QueueDownloadUseCase] - updates the status of the download with the given id
 */
class QueueDownloadUseCase(val downloadFileRepository: LoadRepository) : CompletableUseCase<Any?>() {

  override fun buildCompletable(params: Any?): Completable {
    val queueParams: Params = params as Params

    // fromCallable defers the repository call until subscription and repeats it on every
    // subscription.
    return Completable.fromCallable(QueueDownloadCallable(this, queueParams))
  }

  data class Params(val id: Long)
}
