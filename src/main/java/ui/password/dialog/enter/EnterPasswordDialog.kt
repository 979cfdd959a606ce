/*
 * Full-screen dialog that asks for a password, validates it while it is typed and hands it to a
 * presenter for checking. onCreate reads the PasswordArg from the arguments into the presenter and
 * queues the title, description and button texts for that argument type, while onViewCreated wires
 * the buttons and the input field. Each text change stores the text in the presenter and toggles
 * the error and the apply button through showError. On a successful check the presenter calls
 * returnResult, which reports the argument to the parent fragment when it implements
 * PasswordResultListener, then dismisses.
 */
package ui.password.dialog.enter

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import app.signin.presenter.BaseFragment2
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import ui.password.dialog.arg.ActionPasswordArg
import ui.password.dialog.arg.EmptyPasswordArg
import ui.password.dialog.arg.PasswordArg
import ui.password.dialog.arg.RetryPasswordArg
import unnamed.BiometricPromptAction

class EnterPasswordDialog : BaseFragment2(), View.OnClickListener, EnterPasswordView {

    /**
     * Parent fragment to notify, set in onAttach and cleared in onDetach; null when the parent is
     * not a PasswordResultListener, in which case returnResult only dismisses.
     */
    private var listener: PasswordResultListener? = null

    override fun getLayoutId() = R.layout.dialog_enter_password

    override val hasCloseButton: Boolean
        get() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bApply starts a check, while bCancel and ivBack dismiss; all three are routed through
        // onClick.
        view.findViewById<MaterialButton>(R.id.bApply).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)

        view.findViewById<TextInputEditText>(R.id.etPassword).apply {
            addTextChangedListener( object : TextWatcher {
                override fun afterTextChanged(value: Editable?) {
                    // Clears any earlier error first, so the message left by a failed check
                    // disappears on the next edit; the showError call below may set it again.
                    view.findViewById<TextInputLayout>(R.id.tilEnterPassword).error = null
                    (presenter as PasswordPresenter).apply {
                        // The presenter's password field mirrors the input text, and
                        // PasswordCheckCallback.onComplete copies it into the result argument.
                        value?.toString()?.let { nV ->
                            password = nV
                            runWhenViewAttached {
                                // showError(true) also disables bApply, so text that
                                // InputValidator rejects cannot be submitted by the button or by
                                // the keyboard action.
                                it.showError(!authConfirmationInteractor.isValidPassword(nV))
                            }
                        }
                    }
                }

                override fun beforeTextChanged(value: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            // The keyboard's "next" action submits the password while the apply button is enabled
            setOnEditorActionListener { value, actionId, _ ->
                (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.apply {
                    // The keyboard is hidden for every editor action, including those that return
                    // false below.
                    hideSoftInputFromWindow(value.windowToken, 0)
                }

                // Any other action returns false, leaving it to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    view.findViewById<MaterialButton>(R.id.bApply).run {
                        // The button is off while showError or setInputEnabled has disabled it,
                        // e.g. during a running check, and then the action is not consumed.
                        if (isEnabled) {
                            // Empty text skips the check but still clears focus and consumes the
                            // action.
                            if (value.text.toString().isNotEmpty()) {
                                value.text?.let { ed ->
                                    (presenter as PasswordPresenter).checkPassword(ed.toString())
                                }
                            }
                            value.clearFocus()
                            true
                        } else {
                            false
                        }
                    }
                } else {
                    false
                }
            }
        }
    }

    /**
     * A shown error always goes with a disabled bApply and vice versa; setInputEnabled toggles the
     * same button, so whichever call runs last decides its state.
     */
    override fun showError(show: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.tilEnterPassword).error = if(show) context?.getString(R.string.password_incorrect) else null
        requireView().findViewById<MaterialButton>(R.id.bApply).isEnabled = !show
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, so it has to run in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenAnimDialog)

        // The dialog must be created with a PasswordArg under KEY_ARG: the presenter's lateinit
        // enterPasswordArg is set only here and is read when a check succeeds.
        arguments?.apply {
            get("KEY_ARG")?.let { pData ->
                (presenter as PasswordPresenter).apply {
                    // A value under KEY_ARG that is not a PasswordArg makes this cast throw
                    // ClassCastException.
                    enterPasswordArg = pData as PasswordArg
                    // Subclasses other than these keep the layout's default texts.
                    when(enterPasswordArg) {
                        is RetryPasswordArg -> {
                            // requireConfirmation selects the confirm-password texts; otherwise
                            // the retry description is shown.
                            if((enterPasswordArg as RetryPasswordArg).requireConfirmation) {
                                // setTexts calls requireView, which has no view to return during
                                // onCreate, so the update goes through runWhenViewAttached.
                                runWhenViewAttached {
                                    it.setTexts(
                                        R.string.settings_success_title,
                                        R.string.settings_biometrics_confirm_password,
                                        R.string.confirm
                                    )
                                }
                            } else {
                                runWhenViewAttached {
                                    it.setTexts(
                                        R.string.biometrics_add,
                                        R.string.enter_password_description_retry,
                                        R.string.confirm
                                    )
                                }
                            }
                        }
                        is ActionPasswordArg -> runWhenViewAttached {
                            BiometricPromptAction((enterPasswordArg as ActionPasswordArg).action, this).invoke(it)
                        }
                        is EmptyPasswordArg -> {
                            // A first entry gets the plain description instead of the retry one.
                            runWhenViewAttached {
                                it.setTexts(
                                    R.string.biometrics_add,
                                    R.string.enter_password_description,
                                    R.string.confirm
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dropping the reference here keeps a detached dialog from reporting to a fragment it no
     * longer belongs to.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the parent fragment is checked; a host activity that implements
        // PasswordResultListener is never notified.
        parentFragment?.let {
            if (it is PasswordResultListener) {
                listener = it
            }
        }

    }

    /**
     * Called by the presenter after a successful check, when the argument already carries the
     * password.
     */
    override fun returnResult(baseEnterPasswordArg: PasswordArg) {
        listener?.let {
            it.onPasswordResult(baseEnterPasswordArg)
        }
        // Dismisses even with no listener, so in that case the result is dropped.
        dismiss()
    }

    /**
     * Locks both the field and bApply while a check runs; PasswordCheckCallback unlocks them again
     * on error.
     */
    override fun setInputEnabled(enabled: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.tilEnterPassword).isEnabled = enabled
        requireView().findViewById<MaterialButton>(R.id.bApply).isEnabled = enabled
    }

    /**
     * The description string passes through BaseView.toStyledText before display, while the title
     * and button text are set straight from their resources.
     */
    override fun setTexts(titleResId: Int, descrResId: Int, buttonResId: Int) {
        requireView().findViewById<MaterialTextView>(R.id.tvTitle).apply {
            setText(titleResId)
        }
        requireView().findViewById<MaterialTextView>(R.id.tvDescr).apply {
            text = BaseView.toStyledText(this@EnterPasswordDialog.resources.getString(descrResId))
        }
        requireView().findViewById<MaterialButton>(R.id.bApply).apply {
            setText(buttonResId)
        }
    }

    /**
     * Creates the presenter that the rest of the dialog reaches by casting presenter to
     * PasswordPresenter.
     */
    override fun createPresenter() = PasswordPresenter()

    override fun onClick(view: View) {
        when(view.id) {
            R.id.bApply -> {
                (presenter as PasswordPresenter).apply {
                    // The check uses the field's current text, but the returned value comes from
                    // the presenter's password field filled in by the text watcher.
                    checkPassword(requireView().findViewById<TextInputEditText>(R.id.etPassword).text!!.toString())
                }
            }
            // Cancel and back dismiss without calling the listener, so the parent gets no result.
            R.id.bCancel, R.id.ivBack -> {
                dismiss()
            }
        }
    }
}
