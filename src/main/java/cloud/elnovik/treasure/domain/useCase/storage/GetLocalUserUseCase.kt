/*
 * Only holds the auth repository as a public property and declares no operations of its own.
 */
package cloud.elnovik.treasure.domain.useCase.storage

import app.auth.repository.AuthRepository

class GetLocalUserUseCase constructor(val repository: AuthRepository)
