/*
 * View contract for the shared screen, adding a loading toggle and empty-state text from string
 * resources.
 */
package app.shared

import androidx.annotation.StringRes
import app.storage.folder.presenter.OptionsView

interface SharedView : OptionsView {

    fun showLoading(show: Boolean)

    fun showEmptyState(@StringRes titleRes: Int, @StringRes descRes: Int)

}
