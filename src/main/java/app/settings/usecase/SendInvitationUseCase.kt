/*
 * Wraps the repository's referee update as a CompletableUseCase: the caller builds Params around a
 * RefereesModel, and completion or error is the only result.
 */
package app.settings.usecase

import app.user.mapping.MfaRepository
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.domain.model.settings.RefereesModel
import io.reactivex.Completable

/**
 * Sends referral invitations to the given e-mail addresses.
 */
class SendInvitationUseCase(private val repository: MfaRepository) : CompletableUseCase<SendInvitationUseCase.Params>() {
    override fun buildCompletable(params: Params): Completable = repository.updateReferees(params.model)

    class Params(val model: RefereesModel)
}
