/*
 * Abstract Throwable base for the domain error models; it adds no members.
 */
package cloud.elnovik.treasure.domain.model.error.base

abstract class BaseExceptionModel : Throwable()
