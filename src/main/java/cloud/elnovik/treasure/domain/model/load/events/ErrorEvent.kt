/*
 * Error event carrying a title and a description, both of them non-null strings.
 */
package cloud.elnovik.treasure.domain.model.load.events

class ErrorEvent(
    val title: String, val descr: String
): BaseEvent()
