/*
 * Drives the final sign-up steps behind the account security screen as a chain of callbacks. A
 * successful subscription save starts the token-based user lookup. That lookup's success builds a
 * SecurityUserModel from the stored email, password, name and recovery words, then runs the
 * login-completion use case, which ends in showAccountCreated. Recovery words arrive separately
 * through RecoveryWordsCallback and must be stored before the lookup succeeds. View calls go
 * through runWhenViewAttached, and destroy clears the disposables of all five use cases.
 */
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
import app.download.flow.MasterKeyWordsUseCase
import app.download.flow.UpdateFileNameUseCase
import app.auth.usecase.CompleteLoginUseCase
import app.auth.usecase.GetUserByTokenUseCase
import app.auth.usecase.SaveSubscriptionUseCase

class AccountSecurityPresenter(val context: Context) : SignInPresenter<AccountSecurityView>() {

    /**
     * One data manager backs the repositories of all the use cases below.
     */
    private val appComponent = App.instance.dataManager
    private val authRepository: AuthRepository by lazy { AuthRepositoryImpl(appComponent) }
    val generateWordsUseCase: MasterKeyWordsUseCase by lazy { MasterKeyWordsUseCase(AesKeyGenerator(), BlockSplitter()) }
    val subscriptionUseCase: SaveSubscriptionUseCase by lazy { SaveSubscriptionUseCase(authRepository) }
    val registerADVUseCase: GetUserByTokenUseCase by lazy { GetUserByTokenUseCase(authRepository) }
    val activateUserUseCase: CompleteLoginUseCase by lazy {
        CompleteLoginUseCase(authRepository,
                CredentialsRepositoryImpl(appComponent))
    }
    val writeInFileUseCase: UpdateFileNameUseCase by lazy {
        UpdateFileNameUseCase(UriFileSourceImpl(appComponent))
    }

    /**
     * Set only by RecoveryWordsCallback; reading it in RegistrationCallback before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recoveryWords: ArrayList<String>
    /**
     * Email and password must both be set before the lookup succeeds, or the chain stops without
     * creating the user.
     */
    var email: String? = null
    var password: String? = null
    var name: String? = null

    override fun destroy() {
        // Reading each lazy property here builds any use case not yet used, only so that it can be
        // cleared.
        generateWordsUseCase.disposables.clear()
        subscriptionUseCase.disposables.clear()
        registerADVUseCase.disposables.clear()
        activateUserUseCase.disposables.clear()
        writeInFileUseCase.disposables.clear()
        super.destroy()
    }

    inner class RecoveryWordsCallback : MaybeErrorObserver<ArrayList<String>>() {

        override fun onSuccess(result: ArrayList<String>) {
            recoveryWords = result
            // The words are stored at once but shown only once a view is attached.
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
            // The token comes from the data manager, not from the navigation arguments.
            registerADVUseCase.execute(RegistrationCallback(), GetUserByTokenUseCase.Params(appComponent.getTokenInfo()))
        }

        /**
         * Errors from every step go to the presenter's shared handleError2, and later steps are
         * not started.
         */
        override fun handleError(exception: BaseExceptionModel) {
            this@AccountSecurityPresenter.handleError2(exception)
        }
    }

    inner class RegistrationCallback : MaybeErrorObserver<RegistrationResponseModel>() {

        override fun onSuccess(result: RegistrationResponseModel) {
            runWhenViewAttached {
                view?.hideLoading()
            }
            // Copied to locals so the null check can smart-cast the mutable properties.
            val currentEmail = email
            val currentPassword = password
            // If either is null, loading stays hidden and no further step or error follows.
            if (currentEmail != null && currentPassword != null) {
                runWhenViewAttached {
                    view?.showLoading()
                }
                val user = SecurityUserModel(currentEmail, currentPassword, false, recoveryWords,"",name)
                activateUserUseCase.execute(UserCreationCallback(), CompleteLoginUseCase.Params(user))
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            this@AccountSecurityPresenter.handleError2(exception)
        }

    }

    inner class UserCreationCallback : MaybeErrorObserver<UserModel>() {

        /**
         * This is the final step; the returned UserModel is not kept, and only the view is
         * updated.
         */
        override fun onSuccess(result: UserModel) {
            runWhenViewAttached {
                view?.hideLoading()
                view?.showAccountCreated()
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            this@AccountSecurityPresenter.handleError2(exception)
        }

    }

}
