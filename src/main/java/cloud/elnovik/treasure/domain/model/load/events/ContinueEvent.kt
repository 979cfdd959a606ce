/*
 * Event with no fields; like AllFilesDownloadedEvent, it is identified only by its class.
 */
package cloud.elnovik.treasure.domain.model.load.events

class ContinueEvent: BaseEvent()
