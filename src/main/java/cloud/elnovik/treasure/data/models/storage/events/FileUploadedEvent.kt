/*
 * Load event naming the target folder uuid; storageUuid stays empty unless given.
 */
package cloud.elnovik.treasure.data.models.storage.events

class FileUploadedEvent(
    val folderUuid : String,
    val storageUuid : String = ""
) : BaseLoadEvent()
