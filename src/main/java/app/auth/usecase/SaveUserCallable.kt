/*
 * Callable that saves the params' user model through the repository each time it is called.
 */
package app.auth.usecase

import java.util.concurrent.Callable

class SaveUserCallable(
    private val useCase: SaveUserUseCase,
    private val params: SaveUserUseCase.Params
) : Callable<Any> {
  override fun call() {
    useCase.repository.saveUser(params.userModel!!)
  }
}
