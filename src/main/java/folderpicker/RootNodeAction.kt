/*
 * Expands the presenter's current node in its attached view; this throws when currentNode is null.
 */
package folderpicker

class RootNodeAction(private val presenter: FolderPickerPresenter) :
    ((FolderPickerView) -> Unit) {
    override fun invoke(it: FolderPickerView) {
        presenter.apply {
            view?.apply {
                expandNode(
                    currentNode!!
                )
            }
        }
    }
}
