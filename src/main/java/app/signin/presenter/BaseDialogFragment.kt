package app.signin.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A dialog screen whose presenter P is created in onCreate and read as mPresenter (see BaseFragment).
 * The dialog inflates its own view in onCreateView.
 */
abstract class BaseDialogFragment<P : BasePresenter> : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    val mPresenter: P
        get() = presenter as P

    abstract override fun createPresenter(): P

    abstract override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun getLayoutId(): Int = throw UnsupportedOperationException("the dialog inflates its view in onCreateView")
}
