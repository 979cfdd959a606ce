/*
 * Callbacks a sharing presenter uses to drive the members dialog: listing members, updating one
 * row's expiry, reporting errors, setting the file name and icon, requesting removal and closing.
 */
package app.sharing.members.dialog

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel

interface SharedMembersView: BaseView {
    fun showSharedMembers(sharedMembers: List<ShareWithModel>)
    fun showError(exception: BaseExceptionModel)
    fun removeMember(email: String, position: Int)
    fun setFileName(fileName: String)
    fun setFileIcon(mimeType: Int)
    fun dismissDialog()
    fun updateMemberExpiry(position: Int, item: ShareWithModel)
}
