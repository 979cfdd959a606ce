/*
 * Wraps one member row as a view action that, when invoked, asks the presenter's current view to
 * refresh that row's expiry from model.
 */
package app.sharing.members.dialog

import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import java.util.Calendar

class ShareItemAction(
    private val model: ShareWithModel,
    private val presenter: ShareFilePresenter,
    expiryTime: Calendar,
    private val index: Int
) : Function1<SharedMembersView, Unit> {
    override fun invoke(v: SharedMembersView) {
        presenter.view?.updateMemberExpiry(index, model)
    }
}
