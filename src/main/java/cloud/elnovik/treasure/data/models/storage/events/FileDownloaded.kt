/*
 * Load event with no payload, signalling a finished file download.
 */
package cloud.elnovik.treasure.data.models.storage.events

class FileDownloaded : BaseLoadEvent()
