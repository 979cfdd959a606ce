/*
 * Presenter for the sort dialog; it holds the option list, which is null until the dialog reads
 * its arguments.
 */
package app.ui.sort

import app.signin.presenter.SignInPresenter
import cloud.elnovik.treasure.domain.model.storage.search.adapter.SortItemModel

class SortPresenter : SignInPresenter<SortDialogView>() {
    var sorts: List<SortItemModel>? = null
}
