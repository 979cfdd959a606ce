package recent.list

import app.storage.folder.presenter.OptionsView

/**
 * Recent-list view adding a second loading flag to OptionsView.
 */
interface RecentView : OptionsView {
    fun setLoading2(loading: Boolean)
}
