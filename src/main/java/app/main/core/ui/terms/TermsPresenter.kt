package app.main.core.ui.terms

import app.signin.presenter.BaseView
import app.signin.presenter.SignInPresenter

/**
 * The terms screen shows fixed text: all behaviour comes from SignInPresenter.
 */
class TermsPresenter : SignInPresenter<BaseView>()
