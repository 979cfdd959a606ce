/*
 * Load event carrying the list of UploadEntity items that were uploaded.
 */
package cloud.elnovik.treasure.data.models.storage.events

import cloud.elnovik.treasure.data.models.storage.load.UploadEntity

class FilesUploadedEvent(val fileEntities:List<UploadEntity>) : BaseLoadEvent()
