package cloud.elnovik.treasure.domain.model.file

/**
 * FileActivityModel.type is a plain String, so nothing ties it to these constants at compile time.
 */
enum class FileActivityType {
    UPLOAD, // upload file
    DOWNLOAD, // download file
    FAVORITE, // favorite file
    UNFAVORITE, // unfavorite file
    RENAME, // rename file
    MOVE, // move file
    COPY_TO,
    COPY_FROM,
    TRASH, // send file to trash
    RESTORE, // restore file
    DELETE, // delete file
    SHARE, // share file
    UNSHARE, // unshare file
    CREATE_PUBLIC_SHARE, // create public share
    DELETE_PUBLIC_SHARE, // delete public share
    UPDATE_PUBLIC_SHARE; // update public share
}
