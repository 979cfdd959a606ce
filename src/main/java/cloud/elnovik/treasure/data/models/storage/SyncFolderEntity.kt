package cloud.elnovik.treasure.data.models.storage

class SyncFolderEntity (
    var id: Long? = null,
    val folderPath: String,
    val isRequired: Boolean,
) {
    /**
     * Table and column names; SQL for sync folders must use these exact strings.
     */
    companion object {
        const val TABLE_NAME = "sync_folders"
        const val ID = "id"
        const val FOLDER_PATH = "folder_path"
        const val IS_REQUIRED = "is_required"
    }
}
