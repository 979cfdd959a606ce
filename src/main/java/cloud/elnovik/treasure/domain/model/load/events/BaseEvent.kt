/*
 * Open root type with no members, which every event class here extends.
 */
package cloud.elnovik.treasure.domain.model.load.events

open class BaseEvent
