package app.ui.auth.security.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import app.signin.BaseDialogFragment
import cloud.elnovik.treasure.R
import com.google.android.material.textview.MaterialTextView

/**
 * Dialog showing the message from messageResId on its Finish control, plus a Back control. The id
 * goes into the arguments, so the dialog the system makes again after a rotation gets it back.
 */
class ReminderDialog(@StringRes messageResId: Int = 0) : BaseDialogFragment(),
    View.OnClickListener {
    init { arguments = bundleOf("messageResId" to messageResId) }

    private var listener: OnReminderDialogListener? = null

    override val layoutResId: Int = R.layout.dialog_security_reminder

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<MaterialTextView>(R.id.tvFinish).text = getString(requireArguments().getInt("messageResId"))
        requireView().findViewById<MaterialTextView>(R.id.tvBack).setOnClickListener(this)
        requireView().findViewById<MaterialTextView>(R.id.tvFinish).setOnClickListener(this)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the parent fragment implements OnReminderDialogListener;
        // otherwise both clicks only dismiss.
        if (parentFragment is OnReminderDialogListener) {
            this.listener = parentFragment as OnReminderDialogListener
        }
    }

    override fun onClick(view: View) {
        // Back only dismisses. Finish notifies the listener first, then dismisses.
        if (view.id == R.id.tvFinish) listener?.onFinish()
        dismiss()
    }

    override fun isCancelableOnTouchOutside(): Boolean = true

    override fun onDetach() {
        super.onDetach()
        // Dropped so the dialog holds no reference to the parent after detaching.
        this.listener = null
    }

    companion object {
    }
}
