/*
 * Turns copy events from an RxJava stream into one showCopyMoveResult call on the presenter. Each
 * event is narrowed twice, first to BaseLoadEvent and then to the concrete type. The failed share,
 * failedCount divided by totalFiles, is computed again for the last argument.
 */
package app.storage.folder.presenter

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.events.BaseLoadEvent
import cloud.elnovik.treasure.data.models.storage.events.FileCopyError
import cloud.elnovik.treasure.data.models.storage.events.FilesCopied
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import app.signin.presenter.BaseView.Companion.log
import io.reactivex.functions.Consumer

/**
 * Routes copy events to presenter.showCopyMoveResult. Events other than FilesCopied and
 * FileCopyError are ignored.
 */
class CopyEventConsumer<T>(
    private val presenter: FolderPresenter<*>
) : Consumer<T> {
    override fun accept(ev: T) {
        // T is unchecked, so any value that is not a BaseEvent throws ClassCastException here,
        // before any branch is tried.
        val event = ev as BaseEvent
        when (event) {
            is BaseLoadEvent -> {
                // For FilesCopied, 0 failed of 4 gives 0.0 and success, while 1 failed of 4 gives
                // 0.25 and failure. With totalFiles 0 the division gives NaN, or Infinity when
                // failures exist, and neither equals 0.0, so that case reports failure.
                when (event) {
                    // Success only when no file failed
                    is FilesCopied -> presenter.showCopyMoveResult(event.copyEntity,
                        (event.failedCount.toDouble() / event.totalFiles) == 0.0,
                        null,
                        null,
                        (event.failedCount.toDouble() / event.totalFiles)
                    )

                    is FileCopyError -> {
                        // FileCopyError always reports failure and passes two lambdas: the first
                        // logs the file names and shows a message, and the second asks the view to
                        // refresh the folder. When each one runs is up to showCopyMoveResult.
                        presenter.showCopyMoveResult(event.copyEntity,
                            false,
                            {
                                // failedCount above 1 selects the plural string, and 0 or 1
                                // selects the single one. For example, 3 failures show the plural
                                // message.
                                log(
                                    presenter.tag,
                                    "FileCopyError event: file=${event.copyEntity.fileReferences().joinToString { it.fileName }}"
                                )
                                (presenter.view as? BaseView)?.showMessage(
                                    if (event.failedCount > 1)
                                        R.string.share_copy_status_failure__plural
                                    else
                                        R.string.share_copy_status_failure__single
                                )
                            },
                            {
                                (presenter.view as? OptionsView)?.refreshFolder()
                            }, (event.failedCount.toDouble() / event.totalFiles)
                        )
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }
}
