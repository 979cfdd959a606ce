package app.auth.usecase

import java.util.concurrent.Callable

class GetLastEmailCallable(
  private val useCase: GetLastEmailUseCase
) : Callable<String> {
  /**
   * The repository is read on each call, not when the callable is built.
   * No last e-mail gives "", which the sign-in screen shows as none (PhoneNumberAction).
   */
  override fun call(): String = useCase.repository.getEmail().orEmpty()
}
