/*
 * Action that only refreshes the list on the presenter's current view.
 */
package app.storage.providers

class ShowAuthPromptAction(val owner: StorageProvidersPresenter) : (StorageView) -> Unit {

    override fun invoke(p1: StorageView) {
        owner.view?.refreshList()
    }

}
