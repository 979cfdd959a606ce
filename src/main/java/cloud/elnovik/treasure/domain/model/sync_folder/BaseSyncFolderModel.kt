package cloud.elnovik.treasure.domain.model.sync_folder

/**
 * A device folder offered for sync: its shown name and its path on the device.
 */
open class BaseSyncFolderModel(val name: String, val path: String)
