package app.files.usecase

import app.auth.repository.AuthRepository

/**
 * Only exposes the AuthRepository as a public val, with no other behaviour.
 */
class RepositoryHolder constructor(val repository: AuthRepository)
