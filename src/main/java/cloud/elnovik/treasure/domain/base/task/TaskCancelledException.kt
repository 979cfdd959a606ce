/*
 * An Exception subtype that carries no message, cause or state.
 */
package cloud.elnovik.treasure.domain.base.task

class TaskCancelledException() : Exception()
