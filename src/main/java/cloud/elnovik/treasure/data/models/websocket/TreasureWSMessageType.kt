/*
 * Lists the websocket actions by name: folder, file, sharing, trash and rename operations, with
 * single and multi-item forms such as MOVE_FILE and MOVE_FILES.
 */
package cloud.elnovik.treasure.data.models.websocket

enum class TreasureWSMessageType {

    SYNC_STORAGE,
    SYNC_FOLDER,
    SYNC_FOLDER_DIFF,
    SYNC_FOLDER_FULL,
    UPDATE_FILE,
    CREATE_FOLDER,
    CREATE_FOLDERS,
    UPDATE_FOLDER,
    TRASH_FOLDER,

    COPY_FILE,
    MOVE_FILE,
    MOVE_FILES,
    TRASH_FILE,

    FAVORITE_FILE,

    SHARE_FILE,
    SHARE_FILES,

    RESTORE_TRASH,

    UNSHARE_FILE,

    DELETE_TRASH,

    RENAME_FILE,
    RENAME_FOLDER,

    CREATE_PUBLIC_SHARE,
    DELETE_PUBLIC_SHARE,

    DELETE_MULTIPLE_TRASH,

    TRASH_FILES
}
