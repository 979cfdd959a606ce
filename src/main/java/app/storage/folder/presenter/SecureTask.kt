package app.storage.folder.presenter

/**
 * A secure operation a folder presenter has started; its type picks the snackbar that announces it.
 */
class SecureTask(val presenter: FolderPresenter<*>, val type: SecureTaskType)

enum class SecureTaskType { SecureCopyType, SecureMoveType, SecureFileType }
