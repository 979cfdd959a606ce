/*
 * Dialog button callback that shows the formatted code as an error message on the presenter's view
 * and then cancels the dialog. It returns null when the dialog is null.
 */
package app.mfa.verify

import android.content.ClipboardManager
import android.content.DialogInterface
import app.signin.presenter.extensions.formatMessage

internal class CopyCodeListener(private val code: String,
                                private val owner: MfaVerifyPresenter,
                                manager: ClipboardManager) : (DialogInterface?, Int) -> Unit? {

  override fun invoke(dialog: DialogInterface?, which: Int): Unit? {
    owner.view?.showError(formatMessage(code))
    return dialog?.cancel()
  }
}
