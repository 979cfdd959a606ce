package cloud.elnovik.treasure.domain.model.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

/**
 * When file version is not supported, this exception model should be thrown.
 */
class NotSupportedFileVersionException : BaseExceptionModel()
