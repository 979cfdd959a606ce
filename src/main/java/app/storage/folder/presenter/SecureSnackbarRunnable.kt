/*
 * Shows a start message chosen by task.type. SecureMoveType and SecureFileType each get their own
 * string, and every other type falls back to the secure-copy message. The message goes through the
 * presenter's view and is skipped unless that view is a BaseView.
 */
package app.storage.folder.presenter

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R

class SecureSnackbarRunnable(
    private val task: SecureTask
) : Runnable {
    override fun run() {
        (task.presenter.view as? BaseView)?.showMessage(
            when (task.type) {
                SecureTaskType.SecureMoveType -> {
                    R.string.snackbar_start_secure_moving
                }
                SecureTaskType.SecureFileType -> {
                    R.string.snackbar_start_secure_file
                }
                else -> {
                    R.string.snackbar_start_secure_copy
                }
            }
        )
    }
}
