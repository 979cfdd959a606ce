/*
 * Binds SignInPresenter to MfaView, adding no members of its own.
 */
package app.auth.mfa

import app.signin.presenter.SignInPresenter

class MfaPresenter : SignInPresenter<MfaView>()
