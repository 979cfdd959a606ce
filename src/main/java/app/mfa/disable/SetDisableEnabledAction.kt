/*
 * View action that enables the disable button only when its MfaType is SMS; any other type
 * disables it.
 */
package app.mfa.disable

import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType

internal class SetDisableEnabledAction(private val presenter: DisableTotpPresenter,
                                     private val type: MfaType) : (DisableTotpView) -> Unit {
  override fun invoke(it: DisableTotpView) {
    presenter.view?.setDisableEnabled(type == MfaType.SMS)
  }
}
