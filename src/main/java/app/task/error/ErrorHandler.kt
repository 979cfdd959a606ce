package app.task.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

/**
 * Subclasses override handleError; by default every error is ignored.
 */
open class ErrorHandler {
    open fun handleError(exception: BaseExceptionModel) {}

    /**
     * The form observers override when they take only the app's own errors; defaults to handleError.
     */
    open fun onError(exception: BaseExceptionModel) = handleError(exception)
}
