/*
 * Returns true only when a local user exists, its status state is ACTIVATED and the repository's
 * user id is non-empty; a null user or null status yields false.
 */
package app.auth.usecase

import cloud.elnovik.treasure.domain.model.auth.UserState
import java.util.concurrent.Callable

class IsUserActivatedCallable(private val useCase: CheckActivationUseCase): Callable<Boolean> {
    override fun call(): Boolean {
        val user = useCase.repository.getLocalUser()
        return user?.status?.state == UserState.ACTIVATED &&
                !useCase.repository.getUserId().isEmpty()
    }
}
