/*
 * The presenter uses this contract to push paged activity data and the retry button's visibility
 * to the screen.
 */
package app.file.activity

import androidx.paging.PagingData
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.file.FileActivityModel

interface ActivityView : BaseView {
    fun showActivities(activityList: PagingData<FileActivityModel>)

    fun showRetryButton(show: Boolean)
}
