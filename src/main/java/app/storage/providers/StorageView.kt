/*
 * Declares the calls a storage screen must accept: showing favourites, providers, a user's
 * storages and search results, navigating into a provider storage or a path in it, opening files
 * or their details, and toggling loading and refresh indicators. It extends BaseView.
 */
package app.storage.providers

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.user.UserLocalModel

interface StorageView: BaseView {

    fun showFavorites()
    fun showProviders(providers: List<ProviderStorageModel> )
    fun navigateTo(name: String, storage: ProviderStorageModel)
    fun showNavigationRoot()
    fun refreshList()
    fun setRefreshing(isRefreshing: Boolean)
    fun openStorage(storage: BaseStorageModel)
    fun navigateToPath(name: String, storage: ProviderStorageModel, path: NavigationPath)
    fun openFile(file: BaseStorageModel)
    fun setLoading(loading: Boolean)
    fun showFileDetails(file: BaseStorageModel)
    /**
     * The user may be null, but userId is a non-null Int, so implementers can identify the owner
     * without the user object.
     */
    fun showUserStorages(user: UserLocalModel?, storages: List<ProviderStorageModel>, userId: Int)
    fun showSearchResult(storage: BaseStorageModel, file: SearchFileItemModel?)
}
