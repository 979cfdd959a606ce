/*
 * Folder entry that only forwards its name and path to BaseSyncFolderModel and adds no fields.
 */
package cloud.elnovik.treasure.domain.model.sync_folder

class SyncFolderRequiredModel(name: String, path: String) : BaseSyncFolderModel(name, path)
