/*
 * Runs a dialog that lists the members a file is shared with and shares the file again as members
 * are picked. ShareResultCallback fills shares and currentShares from a ShareResponse and gives
 * the file icon, name and members to the view. selectShare then builds a ShareMemberStateParam
 * from pendingShares and currentShares and passes it to fileOptionsInteractor with a
 * ShareCallback. fileItemModel must be set before either path runs, since both read it.
 * ShareCallback hides the progress that selectShare showed, and for a picked row it removes that
 * row from the view, closing the dialog once shares is empty.
 */
package app.sharing.members.dialog

import app.auth.signup2.FileSharingUseCases
import app.files.usecase.GetStorageFileUseCase
import app.signin.presenter.SignInPresenter
import app.storage.api.StorageRepository
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.ShareResponse
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel

class ShareFilePresenter : SignInPresenter<SharedMembersView>() {

    private val storageRepo: StorageRepository by lazy {
        StorageRepository(App.instance.dataManager)
    }

    val shareUseCase by lazy {
        GetStorageFileUseCase(storageRepo)
    }

    private val fileOptionsInteractor by lazy {
        FileSharingUseCases()
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var fileItemModel: TreasureFileItemModel

    /**
     * When true, selectShare takes the picked row out of shares; when false, shares keeps it.
     */
    var sharePending = false

    var shares: MutableList<ShareWithModel> = mutableListOf()

    var currentShares: MutableList<ShareWithModel> = mutableListOf()

    /**
     * Gathers every member picked by selectShare and is never cleared in this class, so each
     * request sends all names picked so far.
     */
    private var pendingShares: MutableList<ShareWithModel> = mutableListOf()

    /**
     * -1 means no row is picked; ShareCallback sets it back to -1 after a picked row is reported.
     */
    private var selectedIndex = -1

    fun selectShare(index: Int) {
        selectedIndex = index
        val params: FileSharingUseCases.ShareMemberStateParam
        // A negative index sends only the names already pending, with no former names and no
        // removal flag.
        if (selectedIndex > -1) {
            // In pending mode the row is already gone from the list, so it leaves shares here too.
            val shareWithModel = if (sharePending) shares.removeAt(index) else shares[index]
            pendingShares.add(shareWithModel)
            val pendingShareNames = pendingShares.map { shareWithModel -> shareWithModel.username }.toList()
            val prevShareNames = currentShares.map { it.username }
            // Former names are the current members minus the picked one, so current [a, b, c] with
            // b picked gives [a, c].
            val formerShareNames = prevShareNames.filter { it != shareWithModel.username }
            params = FileSharingUseCases.ShareMemberStateParam(
                pendingShareNames,
                formerShareNames,
                currentShares,
                isModified = true,
                isRemoveUserFromList = true
            )
        } else {
            val userNames = pendingShares.map { it.username }.toList()
            params = FileSharingUseCases.ShareMemberStateParam(
                userNames,
                emptyList(),
                currentShares,
                isModified = true
            )
        }
        fileOptionsInteractor.shareFileWithMembers(
            params,
            fileItemModel,
            "",
            "",
            ShareCallback(if (index > -1) pendingShares.last() else null, index)
        )
        runWhenViewAttached {
            view?.showProgress()
        }
    }

    inner class ShareCallback(private val removed: ShareWithModel?, private val index: Int) : CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                // Only a single-member share reports its row, which selectShare already took out of
                // shares; each request keeps its own member. On the -1 path, success is just reported.
                removed?.let { shareWithModel ->
                    runWhenViewAttached {
                        view?.removeMember(shareWithModel.username, index)
                        if (shares.isEmpty()) {
                            view?.dismissDialog()
                        }
                    }
                    selectedIndex = -1
                }

                view?.hideProgress()
                view?.showMessage(R.string.file_has_been_shared)
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            runWhenViewAttached {
                view?.hideProgress()
            }
            // Progress is hidden only while a view is attached, but handleError2 runs either way.
            handleError2(exception)
        }
    }

    inner class ShareResultCallback : MaybeErrorObserver<ShareResponse>() {

        override fun onSuccess(response: ShareResponse) {
            shares = response.shareWith as MutableList<ShareWithModel>
            // Both properties now point to the same list object, so a removal from shares in
            // selectShare also changes currentShares.
            currentShares = shares
            runWhenViewAttached {
                view?.setFileIcon(fileItemModel.imageRes)
                view?.setFileName(fileItemModel.name)

                view?.showSharedMembers(shares)
            }
            runWhenViewAttached {
                view?.hideProgress()
            }
        }

        override fun handleError(exception: BaseExceptionModel) {
            runWhenViewAttached {
                view?.showError(exception)
            }
        }
    }
}
