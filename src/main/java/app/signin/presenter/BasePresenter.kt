package app.signin.presenter

/**
 * The presenter as screens hold it: created by createPresenter, released with the screen.
 * Screens attach themselves through SignInContract.Presenter.
 */
interface BasePresenter {
    fun detachView()
    fun destroy()
}
