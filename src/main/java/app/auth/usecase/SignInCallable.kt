/*
 * Runs the whole unlock chain synchronously on the calling thread. It unlocks the user and
 * rewrites HTTP errors through ActivateUserErrorMapper. On success it runs SessionSaver, then
 * blocks until the user arrives or the error is rethrown.
 */
package app.auth.usecase

import cloud.elnovik.treasure.domain.model.user.UserModel
import java.util.concurrent.Callable

class SignInCallable(val useCase: CompleteLoginUseCase, val params: CompleteLoginUseCase.Params):
    Callable<UserModel> {
    override fun call(): UserModel {
        return useCase.authRepository.unlockUser(params.model)
            .onErrorResumeNext(ActivateUserErrorMapper.instance)
            .doOnSuccess(SessionSaver(this)).blockingGet()
    }

}
