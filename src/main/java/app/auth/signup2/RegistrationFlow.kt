/*
 * Runs sign-up as a chain of asynchronous steps. Recovery words are generated first, then the
 * subscription is saved, then the user is fetched by token, and finally login is completed with
 * those words and the returned public key. The observer for each step starts the next step through
 * use cases held here, and passes the same callback along. At the first failure the chain stops
 * and the callback gets false and the error. The use cases are built lazily, on first access, and
 * resetUseCases disposes their subscriptions.
 */
package app.auth.signup2

import app.auth.repository.AuthRepositoryImpl
import app.credentials.CredentialsRepositoryImpl
import app.crypto.format.AesKeyGenerator
import app.crypto.format.BlockSplitter
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.subscription.SubscriptionModel
import app.download.flow.MasterKeyWordsUseCase
import app.auth.usecase.CompleteLoginUseCase
import app.auth.usecase.GetUserByTokenUseCase
import app.auth.usecase.SaveSubscriptionUseCase

class RegistrationFlow {

    /**
     * Internal rather than private because SubscriptionObserver starts this step through its flow
     * reference.
     */
    internal val registerUseCase by lazy {
        GetUserByTokenUseCase(
            AuthRepositoryImpl(App.instance.dataManager)
        )
    }
    /**
     * Public because RegistrationObserver starts activation through it.
     */
    val activateUserUseCase: CompleteLoginUseCase by lazy {
        CompleteLoginUseCase(
            AuthRepositoryImpl(App.instance.dataManager),
            CredentialsRepositoryImpl(App.instance.dataManager)
        )
    }
    private val subscriptionUseCase: SaveSubscriptionUseCase by lazy {
        SaveSubscriptionUseCase(
            AuthRepositoryImpl(App.instance.dataManager)
        )
    }

    private val generateWordsUseCase by lazy {
        MasterKeyWordsUseCase(
            AesKeyGenerator(),
            BlockSplitter()
        )
    }

    // Generates the recovery words, then subscribes, registers and activates the user
    fun signUp(
        username: String,
        password: String,
        email: String?,
        token: String,
        callback: (success: Boolean, error: BaseExceptionModel?) -> Unit
    ) {
        // Started with null params; its observer begins the subscription step with the words it
        // receives.
        generateWordsUseCase.execute(
            object : MaybeErrorObserver<Any>() {
                override fun onSuccess(t: Any) {
                    // Unchecked cast: any other result type throws here instead of going to
                    // handleError.
                    val recoveryWords: ArrayList<String> = t as ArrayList<String>

                    subscriptionUseCase.execute(
                        SubscriptionObserver(
                            this@RegistrationFlow,
                            username,
                            password,
                            email,
                            callback,
                            recoveryWords
                        ),
                        SaveSubscriptionUseCase.Params(
                            SubscriptionModel(
                                "prod_PLACEHOLDER",
                                "price_PLACEHOLDER",
                                null,
                                null
                            )
                        )
                    )

                }

                // A failure here ends the chain before any subscription is saved.
                override fun handleError(e: BaseExceptionModel) {
                    callback.invoke(false, e)
                }
            },
            null
        )

    }

    /**
     * Reading each lazy property builds any use case not yet created, so calling this before
     * signUp still constructs all four before disposing them.
     */
    fun resetUseCases() {
        registerUseCase.disposables.dispose()
        activateUserUseCase.disposables.dispose()
        subscriptionUseCase.disposables.dispose()
        generateWordsUseCase.disposables.dispose()

    }

}
