package app.task.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

/**
 * Subclasses override handleError; by default every error is ignored.
 */
open class ErrorHandler {
    open fun handleError(exception: BaseExceptionModel) {}
}
