package app.browser.folder

import app.signin.presenter.SignInPresenter
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel

class FolderPresenter:SignInPresenter<FolderBrowserView>() {

    /**
     * Must be assigned before any callback reads it, or the access throws.
     */
    lateinit var folderItems:List<BaseFolderContentItemModel>

}
