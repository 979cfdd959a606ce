package app.signin.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A dialog screen with a typed presenter P attached to it as view V (see BaseFragment). The dialog
 * inflates its own view in onCreateView.
 */
abstract class BaseDialog<P : BasePresenter, V : BaseView> : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    override val presenter: P
        get() = super.presenter as P

    abstract override fun createPresenter(): P

    abstract override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun getLayoutId(): Int = throw UnsupportedOperationException("the dialog inflates its view in onCreateView")
}
