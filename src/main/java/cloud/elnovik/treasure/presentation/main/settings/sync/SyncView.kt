/*
 * Screen operations the sync presenter calls to set the switches, the progress indicator and the
 * sync dialog, and to refresh sync work.
 */
package cloud.elnovik.treasure.presentation.main.settings.sync

import app.signin.presenter.BaseView

interface SyncView : BaseView {

    fun setProgressVisible(visible: Boolean)

    fun setOverCellularChecked(overCellularChecked: Boolean)

    fun setSwitchEnabled(enabled: Boolean)

    fun setSyncChecked(syncChecked: Boolean)

    fun showSyncDialog()

    fun updateSyncWork()
}
