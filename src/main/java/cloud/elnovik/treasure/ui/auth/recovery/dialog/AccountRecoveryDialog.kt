/*
 * Shows a dismissible recovery-instructions dialog that puts the email passed under "arg_email"
 * into its text. The OK tap closes it, and on dismissal it notifies the parent fragment when that
 * fragment implements AccountRecoveryListener.
 */
package cloud.elnovik.treasure.ui.auth.recovery.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import cloud.elnovik.treasure.R
import app.signin.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_account_recovery.*

class AccountRecoveryDialog : BaseDialogFragment(), View.OnClickListener {

    override val layoutResId: Int
        get() = R.layout.dialog_account_recovery

    override fun shouldCancelOnBackPress(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvOk.setOnClickListener(this)
        tvRecoveryDescription.text = getString(R.string.email_instruction, arguments?.getString("arg_email"))
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvOk -> dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val parentFragment = parentFragment
        // Only a parent fragment is notified, so a dialog shown directly by an activity reports to
        // no one.
        if (parentFragment is AccountRecoveryListener) {
            parentFragment.onRecoveryDismissed()
        }
    }
}
