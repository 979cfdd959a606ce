package cloud.elnovik.treasure.domain.model.sync_folder

open class BaseSyncFolderModel(val name: String, val path: String)
