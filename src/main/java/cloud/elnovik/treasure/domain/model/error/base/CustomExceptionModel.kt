/*
 * Concrete BaseExceptionModel subtype with no fields or message of its own.
 */
package cloud.elnovik.treasure.domain.model.error.base

class CustomExceptionModel : BaseExceptionModel()
