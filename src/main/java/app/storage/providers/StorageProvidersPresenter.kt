/*
 * Drives the storage providers screen. A Google Drive sign-in result is exchanged for tokens and
 * saved through addProvider, and ProviderSaveObserver then remembers the saved provider and calls
 * loadStorages. StoragesLoadObserver sorts the providers, makes one of them active, updates the
 * view and starts the sync check. storagesModel and selectedProvider are state shared by these
 * callbacks and the action classes.
 */
package app.storage.providers

import android.content.Context
import android.content.Intent
import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.provider.ProviderAccessModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.StoragesModel
import cloud.elnovik.treasure.domain.useCase.SyncFilesCheckUseCase
import app.files.usecase.AddStorageProviderUseCase
import cloud.elnovik.treasure.domain.useCase.storage.GetLocalUserUseCase
import app.files.usecase.GetStorageUseCase
import cloud.elnovik.treasure.domain.useCase.storage.SaveTCloudStorageUseCase
import cloud.elnovik.treasure.domain.useCase.storage.settings.GetSyncFolderIdUseCase
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AppAuthConfiguration
import app.network.api.Hosts

class StorageProvidersPresenter : SignInPresenter<StorageView>() {

    /**
     * Each use case is built by its factory object on first access; the factories serve directly
     * as lazy initializers because they are () -> T functions.
     */
    private val getStoragesUseCase: GetStorageUseCase by lazy(StoragesUseCaseFactory)

    private val saveTCloudStorageUseCase: SaveTCloudStorageUseCase by lazy(SaveTCloudStorageUseCaseFactory)

    private val getLocalUserUseCase: GetLocalUserUseCase by lazy(LocalUserUseCaseFactory)

    private val addProviderUseCase: AddStorageProviderUseCase by lazy(AddProviderUseCaseFactory)

    private val syncFilesCheckUseCase: SyncFilesCheckUseCase by lazy(SyncFilesCheckUseCaseFactory)

    val getSyncFolderIdUseCase: GetSyncFolderIdUseCase by lazy(SyncFolderIdUseCaseFactory)

    var storagesModel: StoragesModel? = null

    var isDropboxAuthStarted: Boolean = false

    /**
     * Provider to select on the next storages load; it is set after a save and cleared after each
     * successful load.
     */
    private var selectedProvider: ProviderStorageModel? = null

    override fun destroy() {
        // Stops pending work of these four use cases before the base cleanup; reading these lazy
        // properties here creates any use case not yet built.
        getStoragesUseCase.disposables.clear()
        addProviderUseCase.disposables.clear()
        syncFilesCheckUseCase.disposables.clear()
        getSyncFolderIdUseCase.disposables.clear()
        super.destroy()
    }

    fun handleAuthResponse(context: Context, data: Intent) {
        val response = AuthorizationResponse.fromIntent(data)
        if (response != null) {
            // The service uses Hosts as its connection builder and is disposed inside the token
            // callback once the exchange finishes.
            val service = AuthorizationService(context, AppAuthConfiguration.Builder().setConnectionBuilder(Hosts).build())
            service.performTokenRequest(
                response.createTokenExchangeRequest()
            ) { tokenExchangeResponse, _ ->
                service.dispose()
                val tokens = arrayOf(tokenExchangeResponse?.accessToken,
                    tokenExchangeResponse?.refreshToken)
                // The provider is added only when both tokens were returned
                if (tokens.all { it != null }) {
                    // After the null check the filtered list holds exactly two items, access then
                    // refresh, which this destructuring relies on.
                    val (accessToken, refreshToken) = tokens.filterNotNull()
                    addProvider(ProviderAccessModel(accessToken, refreshToken), Provider.GDRIVE)
                }
            }
        }
    }

    inner class ProviderSaveObserver : MaybeErrorObserver<ProviderStorageModel>() {

        override fun onSuccess(t: ProviderStorageModel) {
            // StorageViewAction is queued for the view first; the saved provider is then kept so
            // the following load selects it instead of the first one.
            runWhenViewAttached(StorageViewAction(this@StorageProvidersPresenter))
            selectedProvider = t
            loadStorages()
        }

        override fun onError(ex: BaseExceptionModel) = handleError2(ex)
    }

    fun addProvider(gAuth: ProviderAccessModel, provider: Provider) {
        runWhenViewAttached { view?.hideLoading() }
        addProviderUseCase.execute(
            ProviderSaveObserver(),
            AddStorageProviderUseCase.Params(provider, gAuth)
        )
    }

    inner class StoragesLoadObserver : MaybeErrorObserver<StoragesModel>() {

        override fun onSuccess(t: StoragesModel) {
            storagesModel = t
            val checkedList = with(t.providerStorages) {
                // Sorted by provider name in descending order, so names A, C, B become C, B, A.
                sortedWith(ProviderStorageComparator())
            }

            // Takes the provider matching the remembered uuid, otherwise the first of the sorted
            // list, which throws on an empty list; with C, B, A and nothing remembered, C at index
            // 0 is chosen.
            val checkedProvider = checkedList.find { checked -> checked.uuid == selectedProvider?.uuid }
                ?: checkedList[0]

            saveTCloudStorageUseCase.repository.setActiveProvider(checkedProvider)

            runWhenViewAttached {
                view?.hideProgress()

                view?.showUserStorages(getLocalUserUseCase.repository.getLocalUser(),
                    checkedList, checkedList.indexOf(checkedProvider))

                view?.showSearchResult(checkedProvider, null)
            }
            // Cleared so that a later reload without a new save falls back to the first provider;
            // the sync check result then arrives in TCloudCheckObserver.
            selectedProvider = null
            syncFilesCheckUseCase.execute(TCloudCheckObserver(), null)
        }

        override fun onError(ex: BaseExceptionModel) {
            runWhenViewAttached { view?.setRefreshing(true)  }
            handleError2(ex )
        }

    }

    inner class TCloudCheckObserver : MaybeErrorObserver<Pair<Boolean, Boolean>>() {
        override fun onSuccess(t: Pair<Boolean, Boolean>) {
            // The first flag decides whether anything happens; the second is passed to setLoading.
            if (t.first) {
               runWhenViewAttached {
                   view?.setLoading(t.second)

               }
            }
        }
    }

    fun loadStorages() {
        runWhenViewAttached {
            view?.setRefreshing(false)
            view?.hideLoading()
        }

        getStoragesUseCase.execute(StoragesLoadObserver(), null)
    }

    inner class TCloudStorageObserver : MaybeErrorObserver<String>() {

        override fun onSuccess(folderId: String) {
            // Needs storagesModel to be loaded already; without a TCLOUD storage in it, nothing is
            // shown.
            val storage = storagesModel?.providerStorages?.find { it.provider == Provider.TCLOUD }
            val altPath = folderId
            runWhenViewAttached {
                if (storage != null && altPath != null) {
                    view?.openFile(storage)
                    view?.navigateTo(altPath, storage)
                }
            }
        }

        override fun onError(ex: BaseExceptionModel) = handleError2(ex)
    }

}
