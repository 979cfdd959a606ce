/*
 * Defines what a public-link sharing screen must be able to show and do, so presentation logic can
 * push link, password, expiry and file details into it and switch its controls without touching
 * widgets.
 */
package app.share

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import java.util.Calendar

interface PublicShareView : BaseView {
    fun notifyShareOptions(switchOn: Boolean, open: Int)
    fun setPublicLinkChecked(checked: Boolean)
    fun setUpdateEnabled(enabled: Boolean)
    fun setCopyButtonsEnabled(enabled: Boolean)
    fun setFileModel(fileModel: TreasureFileItemModel)
    fun setPublicLink(fileLink: String)
    fun setExpireDateHint(dateTime: Calendar?)
    fun setPassword(password: String)
    fun setUpdateButtonText(string: Int)
    fun setFileInfo(fileName: String, icon: Int)
    fun showExpireDatePicker(maxDate: Calendar?)
    fun dismiss()
}
