/*
 * Dialog button handler: it writes formatCode(code) into the presenter's current view, when one
 * exists, and then cancels the dialog if non-null.
 */
package app.auth.verify

import android.content.ClipboardManager
import android.content.DialogInterface
import app.signin.presenter.extensions.formatCode

class CopyCodeAction(val code: String, private val presenter: CodeConfirmationPresenter, manager: ClipboardManager) :
    (DialogInterface?, Int) -> Unit {
    override fun invoke(dialog: DialogInterface?, which: Int) {
        presenter.view?.setCodeText(formatCode(code))
        dialog?.cancel()
    }
}
