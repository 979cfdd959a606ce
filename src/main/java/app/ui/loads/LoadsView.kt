/*
 * Callbacks the presenter uses to deliver transfer counts, clear-button flags and a finished
 * uploads clear to the screen.
 */
package app.ui.loads

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.storage.LoadType

interface LoadsView: BaseView {
    fun showLoads(downloadsCount: Int, uploadsCount: Int, loadTypes: List<LoadType>)
    fun updateClearButton(downloadsCompleted: Boolean, uploadsCompleted: Boolean)
    fun onClearComplete()
}
