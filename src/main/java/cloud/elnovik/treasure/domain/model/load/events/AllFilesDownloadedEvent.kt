/*
 * Event with no fields, so a receiver can tell it apart only by its type.
 */
package cloud.elnovik.treasure.domain.model.load.events

class AllFilesDownloadedEvent: BaseEvent()
