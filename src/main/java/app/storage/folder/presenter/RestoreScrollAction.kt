/*
 * Restores the saved scroll state, with position.first as the item position and position.second as
 * the top value.
 */
package app.storage.folder.presenter

class RestoreScrollAction(
    private val presenter: FolderPresenter<*>,
    private val position: Pair<Int, Int>
)
    : (OptionsView) -> Unit {
    override fun invoke(view: OptionsView) {
        (presenter.view as? OptionsView)?.restoreScrollPosition(position.first, position.second)
    }
}
