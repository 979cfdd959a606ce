package app.module.core.base.mvp

import app.signin.presenter.BaseFragment

/**
 * A screen where the user types a code that was sent to them.
 */
abstract class CodeInputFragment : BaseFragment() {

    abstract fun setCode(code: String)

    /** A new code is on its way: the keyboard goes until it arrives. */
    open fun onResendCode() {
        hideKeyboard()
    }
}
