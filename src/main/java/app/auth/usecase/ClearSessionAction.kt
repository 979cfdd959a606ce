/*
 * Completion callback that clears the session on its use case's repository.
 */
package app.auth.usecase

import io.reactivex.functions.Action

class ClearSessionAction(
    private val useCase: ClearLocalSessionUseCase
) : Action {
  override fun run() {
    useCase.repository.clearSession()
  }
}
