package app.sharing.members.dialog

import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel

/** Reports a member taken off the list (row index) to the view, which passes it to its listener. */
class RemoveShareAction(private val model: ShareWithModel, private val index: Int) : Function1<SharedMembersView, Unit> {
    override fun invoke(v: SharedMembersView) {
        v.removeMember(model.username, index)
    }
}
