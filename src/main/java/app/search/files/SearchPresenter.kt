/*
 * Runs a name search across the stored providers and routes the outcome to a SearchView. search
 * checks the keyword, stores it in queryParams, puts the view into a loading state and runs the
 * filter use case with only the non-null parameters; SearchCallback then hides loading and shows
 * either results or a message. providers must be assigned before search is called.
 */
package app.search.files

import app.search2.CheckedFilterFactory
import app.signin.presenter.SignInPresenter
import app.storage.api.StorageRepository
import app.storage.usecase.FilterStorageUseCase
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.search.adapter.BaseSortFilterItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel

class SearchPresenter : SignInPresenter<SearchView>() {

    /**
     * Being lateinit, reading it in search before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var providers: List<ProviderStorageModel>

    /**
     * May hold null values; these stay in the map but are left out of each request.
     */
    val queryParams = HashMap<String, String?>()
    var sortFilterItems: MutableList<BaseSortFilterItemModel> = ArrayList()

    private val findAllProvidersUseCase: FilterStorageUseCase by lazy { FilterStorageUseCase(StorageRepository(App.instance.dataManager)) }
    val checkedFilterFactory: CheckedFilterFactory by lazy { CheckedFilterFactory() }

    override fun destroy() {
        super.destroy()
        // Releases the use case's subscriptions along with the presenter.
        findAllProvidersUseCase.disposables.dispose()
    }

    fun search(name: String) {
        // A blank name such as "  " shows an error dialog and sends no request.
        if (name.trim().isEmpty()) {
            runWhenViewAttached {
                view?.showErrorDialog(
                    R.string.keyword_needed,
                    R.string.keyword_needed_descr
                )
            }
            return
        }

        // The trimmed name stays in queryParams, so " cat " is sent as "cat", and the same map is
        // later passed to showProviderResults.
        queryParams["name"] = name.trim()

        runWhenViewAttached {
            view?.showInfoMessage(null)
            view?.showResults(false)
            view?.showLoading()
        }
        // Only parameters with a value are sent with the search
        findAllProvidersUseCase.execute(
            SearchCallback(),
            FilterStorageUseCase.FilterStorageParams(
                providers, queryParams.filterValues { it != null } as Map<String, String>
            )
        )
    }

    inner class SearchCallback : MaybeErrorObserver<List<SearchProviderStorageModel>>() {

        override fun onSuccess(result: List<SearchProviderStorageModel>) {
            runWhenViewAttached {
                view?.hideLoading()
                if (result.isEmpty()) {
                    view?.showResults(false)
                    view?.showInfoMessage(R.string.no_files_found)
                } else {
                    view?.showResults(true)
                    view?.showProviderResults(result, queryParams)
                }
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            runWhenViewAttached {
                view?.showInfoMessage(R.string.error_encountered)
            }
            handleError2(exception)
        }
    }
}
