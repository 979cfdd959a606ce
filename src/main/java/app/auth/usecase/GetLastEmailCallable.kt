package app.auth.usecase

import java.util.concurrent.Callable

class GetLastEmailCallable(
  private val useCase: GetLastEmailUseCase
) : Callable<Any> {
  /**
   * The repository is read on each call, not when the callable is built.
   */
  override fun call(): Any? = useCase.repository.getEmail()
}
