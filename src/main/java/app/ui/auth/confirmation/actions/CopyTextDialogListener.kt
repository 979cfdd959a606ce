/*
 * Dialog click handler that formats the given text and shows it through the presenter's view. It
 * then cancels the dialog. When no dialog is passed, it returns null.
 */
package app.ui.auth.confirmation.actions

import android.content.ClipboardManager
import android.content.DialogInterface
import app.signin.presenter.extensions.formatMessage

class CopyTextDialogListener(
    private val text: String,
    private val presenter: AuthConfirmationPresenter,
    manager: ClipboardManager?
) : (DialogInterface?, Int) -> Unit? {
    override fun invoke(di: DialogInterface?, which: Int): Unit? {
        presenter.view?.showText(
            formatMessage(text))
        return if (di != null) {
            di.cancel()
        } else {
            null
        }
    }

}
