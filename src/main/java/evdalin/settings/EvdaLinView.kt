/*
 * Screen contract that renders the folder list and shows the sync-files check with its flag.
 */
package evdalin.settings

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.sync_folder.BaseSyncFolderModel

interface EvdaLinView : BaseView {

    fun showFolders(folders: ArrayList<BaseSyncFolderModel>)
    fun showSyncFilesCheck(dontAsk: Boolean)

}
