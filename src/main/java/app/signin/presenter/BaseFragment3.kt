package app.signin.presenter

/**
 * A screen (see BaseFragment) whose presenter is read with its own type P.
 */
abstract class BaseFragment3<P : BasePresenter> : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    override val presenter: P
        get() = super.presenter as P

    abstract override fun createPresenter(): P
}
