/*
 * Builds a new invitation use case on each call, backed by the app's data manager through
 * InvitationRemoteSource.
 */
package referrals.invite

import cloud.elnovik.treasure.App

import app.settings.usecase.SendInvitationUseCase
import app.user.mapping.InvitationRemoteSource

object SendInvitationUseCaseFactory : Function0<SendInvitationUseCase> {
    override fun invoke(): SendInvitationUseCase {
        return SendInvitationUseCase(InvitationRemoteSource(App.instance.dataManager))
    }
}
