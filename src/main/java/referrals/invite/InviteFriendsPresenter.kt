/*
 * Checks entered emails and sends invitations through SendInvitationUseCase. It drives the view
 * only through runWhenViewAttached, so no step touches a detached view. The validator and the use
 * case are built by their factories on first use.
 */
package referrals.invite

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.settings.RefereesModel

import app.auth.signup2.InputValidator
import app.settings.usecase.SendInvitationUseCase
import app.signin.presenter.SignInPresenter
import app.task.error.CompletableErrorObserver

class InviteFriendsPresenter : SignInPresenter<InviteFriendsView>() {

    private val authConfirmationInteractor: InputValidator by lazy(AuthConfirmationInteractorFactory)
    private val sendInvitationUseCase: SendInvitationUseCase by lazy(SendInvitationUseCaseFactory)

    override fun destroy() {
        super.destroy()
        // The use case's subscriptions are disposed when the presenter is destroyed.
        sendInvitationUseCase.disposables.dispose()
    }

    fun addEmailIfNeeded(email: String) {
        // An invalid address is dropped silently, and the input field keeps its text.
        if (authConfirmationInteractor.isValidEmail(email)) {
            runWhenViewAttached(EmailAddedAction(this, email))
        }
    }

    fun close() {
        runWhenViewAttached(CloseInviteAction(this))
    }

    fun sendInvitations(emails: List<String>) {
        // Loading is shown before the request starts. The dialog closes only in
        // ConfirmationCallback.onComplete.
        runWhenViewAttached(InvitationSentAction(this))
        val model = RefereesModel(emails)
        sendInvitationUseCase.execute(ConfirmationCallback(), SendInvitationUseCase.Params(model))
    }

    inner class ConfirmationCallback : CompletableErrorObserver() {
        override fun handleError(exception: BaseExceptionModel) {
            // Failures go to the shared handleError2 path, and no close is requested here.
            handleError2(exception)
        }

        override fun onComplete() {
            runWhenViewAttached {
                view?.hideLoading()
                view?.close()
            }
        }
    }
}
