/*
 * Drives the phone MFA confirmation screen: use cases are built lazily, their results arrive
 * through inner observer classes, and those observers forward outcomes to the attached view. Each
 * observer hides progress before it shows a result. A successful verification starts a user load,
 * and the view navigates onward only after that load succeeds. HTTP failures go through
 * handleError, which turns a 429 into a retry dialog with a countdown; other failures fall through
 * to handleError2.
 */
package cloud.elnovik.treasure.ui.main.settings.mfa.phone.presenter

import app.signin.presenter.extensions.showDialog
import app.signin.presenter.extensions.showRetryDialog
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsResponse
import cloud.elnovik.treasure.domain.model.HttpRequestType
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpWrappedExceptionModel
import cloud.elnovik.treasure.domain.model.settings.CountryModel
import cloud.elnovik.treasure.domain.model.user.UserModel

import app.signin.presenter.SignInPresenter
import cloud.elnovik.treasure.domain.base.observers.CompletableErrorObserverBase
import cloud.elnovik.treasure.domain.base.observers.SingleErrorObserverBase
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import app.download.flow.PublicKeyUseCase
import app.storage.api.StorageRepository
import app.user.mapping.InvitationRemoteSource
import app.auth.usecase.GetUserUseCase
import app.auth.mfa2.MfaSendUseCase
import app.auth.mfa2.MfaSmsUseCase
import app.auth.mfa2.MfaVerifyUseCase
import app.media.HttpExceptionMessageResolver

/**
 * Use cases are built lazily, each over its own remote source from App.instance.dataManager.
 */
class PhoneMfaConfirmationPresenter : SignInPresenter<PhoneMfaConfirmationView>() {
    /**
     * The countries use case is the only one built over StorageRepository rather than
     * InvitationRemoteSource.
     */
    val getCountriesUseCase: PublicKeyUseCase by lazy(CountriesUseCaseFactory)

    val mfaSmsUseCase: MfaSmsUseCase by lazy(MfaSmsUseCaseFactory)
    val mfaSendUseCase: MfaSendUseCase by lazy(MfaSendUseCaseFactory)
    val mfaVerifyUseCase: MfaVerifyUseCase by lazy(MfaVerifyUseCaseFactory)
    private val getUserUseCase: GetUserUseCase by lazy(UserUseCaseFactory)

    var countyModel: CountryModel? = null
    var phoneNumber: String = ""

    /**
     * Only SmsSentCallback sets this flag, and nothing in this class resets it.
     */
    var isCodeSent: Boolean = false

    /**
     * super.destroy runs first. Reading each lazy property to dispose it also builds any use case
     * that was never used.
     */
    override fun destroy() {
        super.destroy()
        getCountriesUseCase.disposables.dispose()
        mfaSmsUseCase.disposables.dispose()
        mfaSendUseCase.disposables.dispose()
        mfaVerifyUseCase.disposables.dispose()
        getUserUseCase.disposables.dispose()
    }

    /**
     * msg supplies the title and message for both dialogs. For example, a 429 with retry-after 30
     * shows a 30-second retry dialog, and a SIGN_UP request also starts a 30-second resend timer.
     */
    private fun handleError(e: BaseExceptionModel) {
        when (e) {
            is HttpWrappedExceptionModel -> runWhenViewAttached {
                view?.hideProgress()

                when (val msg = HttpExceptionMessageResolver.instance.resolve(e)) {
                    else -> when (e.errorCode) {
                        429 -> {
                            // A missing or non-numeric header, such as an HTTP date, gives 0.
                            val t = e.getHeader("retry-after")?.toIntOrNull() ?: 0
                            view?.showRetryDialog(msg.title, msg.message, t)

                            // Other request types get only the retry dialog, with no resend timer.
                            if (e.requestType == HttpRequestType.SIGN_UP)
                                view?.startResendTimer(t)
                        }

                        else -> view?.showErrorDialog(msg.title, msg.message)
                    }
                }
            }
            else -> handleError2(e)
        }
    }

    /**
     * Observer for the SMS send: on completion it hides progress and shows the code-sent state;
     * failures go to handleError.
     */
    inner class SmsSentCallback : CompletableErrorObserverBase() {
        override fun onCompleted() {
            runWhenViewAttached {
                view?.hideProgress()
                view?.showCodeSent()
            }

            // Set outside runWhenViewAttached, so the flag is updated at once even when no view is
            // attached.
            isCodeSent = true
        }

        override fun onFailure(exception: BaseExceptionModel) =
            this@PhoneMfaConfirmationPresenter.handleError(exception)
    }

    /**
     * Observer for a resend, whose response carries the attempts remaining and the retry delay.
     */
    inner class SendCodeCallback : SingleErrorObserverBase<Any?>() {
        override fun onResult(value: Any?) {
            // The unchecked cast throws ClassCastException if the use case emits anything other
            // than MfaSmsResponse.
            val response = value as MfaSmsResponse

            runWhenViewAttached {
                view?.hideProgress()

                val remaining = response.attemptsRemaining
                val res = App.instance.resources

                // With attempts left, say 2, the resent text is followed by the plural
                // remaining-attempts text; at 0 or below, only the try-again text is shown.
                val msg = if (remaining > 0)
                    "${res.getString(R.string.resent_verification_to_phone)} ${res.getQuantityString(
                        R.plurals.remaining_attempts,
                        remaining,
                        remaining
                    )}"
                else
                    "${res.getString(R.string.try_again_sign_up_interval)}"

                val title = res.getString(R.string.resend_code)

                // While attempts remain, a plain dialog is shown; once none are left, the resend
                // timer and retry dialog both use response.retryAfter.
                if (remaining > 0)
                    view?.showDialog(
                        title,
                        msg,
                        userDismiss = DismissDialogAction
                    )
                else {
                    view?.startResendTimer(response.retryAfter)
                    view?.showRetryDialog(title, msg, response.retryAfter)
                }
            }
        }

        override fun onFailure(exception: BaseExceptionModel) =
            this@PhoneMfaConfirmationPresenter.handleError(exception)
    }

    /**
     * Observer for code verification; the Boolean result picks between marking the code invalid
     * and loading the user.
     */
    inner class AuthorizeCallback : SingleErrorObserverBase<Any?>() {
        val presenter get() = this@PhoneMfaConfirmationPresenter

        override fun onResult(value: Any?) {
            val isSuccessfulVerification = value as Boolean
            // Code entry is shown again in both cases, before the invalid-code state or the next
            // progress indicator is applied.
            runWhenViewAttached {
                view?.hideProgress()
                view?.showCodeEntry()
            }
            if (!isSuccessfulVerification)
                runWhenViewAttached { view?.showCodeInvalid() }
            else {
                runWhenViewAttached {
                    view?.showProgress()
                }
                // The use case receives null as its argument; UserObserver hides the progress
                // shown just above and then navigates.
                getUserUseCase.execute(UserObserver(), null)
            }
        }

        override fun onFailure(exception: BaseExceptionModel) =
            this@PhoneMfaConfirmationPresenter.handleError(exception)
    }

    private inner class UserObserver : SingleErrorObserverBase<Any?>() {
        override fun onResult(value: Any?) {
            // The cast only checks the type: a non-UserModel value throws, and the user itself is
            // not kept.
            value as UserModel
            runWhenViewAttached {
                view?.hideProgress()
                view?.navigateNext()
            }
        }

        /**
         * User-loading failures go to handleError2, bypassing the 429 and dialog handling in
         * handleError.
         */
        override fun onFailure(exception: BaseExceptionModel) =
            handleError2(exception)
    }

    private object CountriesUseCaseFactory : () -> PublicKeyUseCase {
        override fun invoke(): PublicKeyUseCase =
            PublicKeyUseCase(StorageRepository(App.instance.dataManager))
    }

    private object MfaSendUseCaseFactory : () -> MfaSendUseCase {
        override fun invoke(): MfaSendUseCase =
            MfaSendUseCase(InvitationRemoteSource(App.instance.dataManager))
    }

    private object MfaSmsUseCaseFactory : () -> MfaSmsUseCase {
        override fun invoke(): MfaSmsUseCase =
            MfaSmsUseCase(InvitationRemoteSource(App.instance.dataManager))
    }

    private object MfaVerifyUseCaseFactory : () -> MfaVerifyUseCase {
        override fun invoke(): MfaVerifyUseCase =
            MfaVerifyUseCase(InvitationRemoteSource(App.instance.dataManager))
    }

    private object UserUseCaseFactory : () -> GetUserUseCase {
        override fun invoke(): GetUserUseCase =
            GetUserUseCase(InvitationRemoteSource(App.instance.dataManager))
    }
}
