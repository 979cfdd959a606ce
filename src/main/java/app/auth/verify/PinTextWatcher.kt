/*
 * After each edit of the watched text, it resets the otpPin view to the AuthConfirmationOtpView
 * style and hides tvConfirmationPinExpired. Both views are looked up again in the fragment's view
 * on every change. The fragment must still have its view, since requireView throws when there is
 * none.
 */
package app.auth.verify

import android.text.Editable
import android.text.TextWatcher
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.confirmation.code.CodeConfirmationFragment
import com.google.android.material.textview.MaterialTextView
import com.mukesh.OtpView
import app.signin.presenter.BaseView

class PinTextWatcher(private val fragment: CodeConfirmationFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        var otpView = fragment.requireView().findViewById<OtpView>(R.id.otpPin)
        otpView.setTextAppearance(R.style.AuthConfirmationOtpView)
        val textView = fragment.requireView().findViewById<MaterialTextView>(R.id.tvConfirmationPinExpired)
        BaseView.setVisible(textView, false)
    }
}
