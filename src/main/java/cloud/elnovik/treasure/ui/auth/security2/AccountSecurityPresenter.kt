package cloud.elnovik.treasure.ui.auth.security2

import android.content.Context
import cloud.elnovik.treasure.App
import app.signin.presenter.SignInPresenter
import app.crypto.format.AesKeyGenerator
import app.crypto.format.BlockSplitter
import app.auth.repository.AuthRepository
import app.auth.repository.AuthRepositoryImpl
import app.credentials.CredentialsRepositoryImpl
import app.storage.file.UriFileSourceImpl
import cloud.elnovik.treasure.domain.model.auth.RegistrationResponseModel
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.subscription.SubscriptionResponseModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.domain.useCase.GenerateWordsUseCase
import cloud.elnovik.treasure.domain.useCase.WriteInFileUseCase
import app.auth.usecase.CompleteLoginUseCase
import app.auth.usecase.GetUserByTokenUseCase
import app.auth.usecase.SaveSubscriptionUseCase

/**
 * After a subscription succeeds, registration and then activation run in that order, each started
 * from the previous callback's success.
 */
class AccountSecurityPresenter(private val context: Context) : SignInPresenter<AccountSecurityView>() {

    private val appComponent = App.instance.dataManager
    /**
     * The lazy use cases share this one repository, created on first access.
     */
    private val authRepository: AuthRepository by lazy { AuthRepositoryImpl(appComponent) }
    private val generateWordsUseCase: GenerateWordsUseCase by lazy { GenerateWordsUseCase(AesKeyGenerator(), BlockSplitter()) }
    private val subscriptionUseCase: SaveSubscriptionUseCase by lazy { SaveSubscriptionUseCase(authRepository) }
    private val registerADVUseCase: GetUserByTokenUseCase by lazy { GetUserByTokenUseCase(authRepository) }
    private val activateUserUseCase: CompleteLoginUseCase by lazy {
        CompleteLoginUseCase(authRepository,
                CredentialsRepositoryImpl(appComponent))
    }
    private val writeInFileUseCase: WriteInFileUseCase by lazy {
        WriteInFileUseCase(UriFileSourceImpl(appComponent))
    }

    /**
     * Only RecoveryWordsCallback sets this. RegistrationCallback reads it, so the words must
     * arrive before registration succeeds or the read throws UninitializedPropertyAccessException.
     */
    private lateinit var recoveryWords: ArrayList<String>
    private var email: String? = null
    private var password: String? = null
    private var name: String? = null

    override fun destroy() {
        generateWordsUseCase.disposables.f()
        subscriptionUseCase.disposables.f()
        activateUserUseCase.disposables.f()
        writeInFileUseCase.disposables.f()
        super.destroy()
    }

    inner class RecoveryWordsCallback : MaybeErrorObserver<ArrayList<String>>() {

        override fun onSuccess(result: ArrayList<String>) {
            // This is stored before the view update, so the words are kept even if that update is
            // deferred.
            recoveryWords = result
            runWhenViewAttached {
                view?.showRecoveryWords(result)
            }

        }
    }


    inner class SubscriptionCallback : MaybeErrorObserver<SubscriptionResponseModel>() {

        override fun onSuccess(result: SubscriptionResponseModel) {
            runWhenViewAttached {
                view?.hideLoading()
            }
            runWhenViewAttached {
                view?.showLoading()
            }
            // The token is read from appComponent at call time, after the subscription has
            // succeeded.
            registerADVUseCase.execute(RegistrationCallback(), GetUserByTokenUseCase.Params(appComponent.getTokenInfo()))
        }

        /**
         * Errors from every step go to the presenter's shared handleException, and later steps are
         * not started.
         */
        override fun handleError(exception: BaseExceptionModel) {
            this@AccountSecurityPresenter.handleException(exception)
        }
    }

    inner class RegistrationCallback : MaybeErrorObserver<RegistrationResponseModel>() {

        override fun onSuccess(result: RegistrationResponseModel) {
            runWhenViewAttached {
                view?.hideLoading()
            }
            val currentEmail = email
            val currentPassword = password
            // Both must be set. Otherwise activation is skipped and the loading indicator stays
            // hidden.
            if (currentEmail != null && currentPassword != null) {
                runWhenViewAttached {
                    view?.showLoading()
                }
                // The user is activated with the recovery words generated earlier; name may be
                // null.
                val user = SecurityUserModel(currentEmail, currentPassword, false, recoveryWords,"",name)
                activateUserUseCase.execute(UserCreationCallback(), CompleteLoginUseCase.Params(user))
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            this@AccountSecurityPresenter.handleException(exception)
        }

    }

    inner class UserCreationCallback : MaybeErrorObserver<UserModel>() {

        override fun onSuccess(result: UserModel) {
            // Hiding loading and showing the created state happen in one attached-view block.
            runWhenViewAttached {
                view?.hideLoading()
                view?.showAccountCreated()
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            this@AccountSecurityPresenter.handleException(exception)
        }

    }

}
