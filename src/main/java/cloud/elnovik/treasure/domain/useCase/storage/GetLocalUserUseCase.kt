package cloud.elnovik.treasure.domain.useCase.storage

import app.auth.repository.AuthRepository

/**
 * Gives the storages screen the repository that holds the signed-in user's name and e-mail.
 */
class GetLocalUserUseCase(val repository: AuthRepository)
