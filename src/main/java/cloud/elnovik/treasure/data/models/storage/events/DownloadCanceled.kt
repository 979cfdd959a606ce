/*
 * Load event with no payload, marking a canceled download.
 */
package cloud.elnovik.treasure.data.models.storage.events

class DownloadCanceled : BaseLoadEvent()
