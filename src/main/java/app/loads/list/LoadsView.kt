package app.loads.list

import androidx.annotation.StringRes
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel

/**
 * Callbacks the presenter uses to show load lists, set empty titles and start transfer workers.
 */
interface LoadsView : BaseView {

    fun showLoads(loads: ArrayList<BaseLoadItemModel>)
    fun startDownloadsWorker()
    fun startUploadsWorker()
    fun setEmptyTitle(@StringRes titleResId: Int)
}
