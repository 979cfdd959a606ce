/*
 * Enables the OK button on the presenter's attached view only while a tree node is selected,
 * ignoring the view argument.
 */
package folderpicker

class ButtonStateAction(private val presenter: FolderPickerPresenter) : ((FolderPickerView) -> Unit) {
    override fun invoke(it: FolderPickerView) {
        presenter.apply {
            view?.apply {
                setOkButtonEnabled(selectedNode != null)
            }
        }
    }
}
