/*
 * An Exception subtype with no message, cause or fields of its own.
 */
package cloud.elnovik.treasure.domain.base.task

class InvalidParametersException() : Exception()
