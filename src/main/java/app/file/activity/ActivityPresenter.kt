/*
 * Loads a file's activity history as paging data and forwards the outcome to the attached
 * ActivityView. The fragment must set fileItem before loadFileActivities runs. The use case is
 * built lazily over a repository that the fragment also configures. Success submits the data,
 * while failure shows the retry button and also goes to the shared error handler.
 */
package app.file.activity

import androidx.paging.PagingData
import app.signin.presenter.SignInPresenter
import app.storage.api.StorageRepository
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.file.FileActivityModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import app.download.flow.FileVersionUseCase

class ActivityPresenter : SignInPresenter<ActivityView>() {
    /**
     * Assigned by the fragment from its arguments; reading it before that throws.
     */
    lateinit var fileItem: BaseFileItemModel
    val fileActivitiesRepository = StorageRepository(App.instance.dataManager)
    private val getFileActivitiesUseCase: FileVersionUseCase by lazy {
        FileVersionUseCase(fileActivitiesRepository)
    }

    fun loadFileActivities() {
        view?.showRetryButton(false)
        // The retry button is hidden before the request, and storageUuid!! throws if the item has
        // none.
        getFileActivitiesUseCase.execute(ActivitiesCallback(), FileVersionUseCase.Params(fileItem.storageUuid!!, fileItem.uuid))
    }

    inner class ActivitiesCallback : SingleErrorObserver<PagingData<FileActivityModel>>() {
        override fun onSuccess(activities: PagingData<FileActivityModel>) {
            runWhenViewAttached {
                view?.showActivities(activities)
            }
        }

        override fun onError(exception: BaseExceptionModel) {
            runWhenViewAttached {
                view?.showRetryButton(true)
            }
            // This runs outside the runWhenViewAttached block, so errors are handled even when no
            // view is attached.
            this@ActivityPresenter.handleError2(exception)
        }
    }
}
