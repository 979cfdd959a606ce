/*
 * Load event with no payload, signalling that a file download failed.
 */
package cloud.elnovik.treasure.data.models.storage.events

class FileDownloadError : BaseLoadEvent()
