/*
 * View contract that lets the details presenter set the dialog's title.
 */
package app.filemanager.dialog.details

import app.signin.presenter.BaseView

interface FileDetailsView : BaseView {
    fun showTitle(title: String)
}
