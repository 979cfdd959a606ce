/*
 * Presenter for the file details dialog, holding the file that the dialog sets in its onCreate.
 */
package app.filemanager.dialog.details

import app.signin.presenter.SignInPresenter
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel

class FileDetailsPresenter : SignInPresenter<FileDetailsView>() {
    lateinit var fileItem: BaseFileItemModel
}
