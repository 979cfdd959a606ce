/*
 * Two values for marking the kind of a file item.
 */
package cloud.elnovik.treasure.domain.model.storage.folder

enum class FileType {
    FILE_DEF,
    FILE_T_CLOUD
}
