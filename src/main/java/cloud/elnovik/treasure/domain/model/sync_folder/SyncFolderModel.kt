/*
 * Adds a selection flag to a folder name and path that are passed on to BaseSyncFolderModel.
 */
package cloud.elnovik.treasure.domain.model.sync_folder

class SyncFolderModel(name: String, path: String, val isSelected: Boolean) :
    BaseSyncFolderModel(name, path)
