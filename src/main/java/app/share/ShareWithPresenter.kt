/*
 * Collects the e-mail addresses a user wants to share the selected files with. shareWithEmail
 * checks each address against ownerEmail, addresses already accepted, the current members in
 * shareWithList and how many selected files already list it. Accepted addresses are added to
 * sharedEmails. ShareCallback refreshes shareWithList from a share response and, when asked, hands
 * the response to the view. ownerEmail and selectedFiles must be set before any address is
 * checked.
 */
package app.share

import app.auth.signup2.InputValidator
import app.auth.signup2.ShareMembersDefaults
import app.files.usecase.GetStorageFileUseCase
import app.signin.presenter.SignInPresenter
import app.storage.api.StorageRepository
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.ShareResponse
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import java.util.Calendar

class ShareWithPresenter : SignInPresenter<ShareView>() {

    private val storageRepo: StorageRepository by lazy {
        StorageRepository(App.instance.dataManager)

    }

    val getShareUseCase by lazy {
        GetStorageFileUseCase(storageRepo)
    }
    private val sharedMembersInteractor by lazy {
        ShareMembersDefaults()
    }
    private val authConfirmationInteractor by lazy {
        InputValidator()
    }

    var isOwner = false

    /**
     * Addresses accepted in this session; entering the same address a second time is refused.
     */
    var sharedEmails: MutableList<String> = ArrayList()

    var pendingEmail = ""
    /**
     * Members from the last share response; the single-file check compares their usernames with
     * the new address.
     */
    var shareWithList: MutableList<ShareWithModel> = ArrayList()
    var existingShares: MutableList<ShareWithModel> = ArrayList()


    fun shareWithEmail(email: String) {
        // ownerEmail must be set before this is called, or the !! throws; an address already in
        // sharedEmails or equal to ownerEmail is rejected here.
        val validEmail = authConfirmationInteractor.isValidEmail(email) && ownerEmail!! != email && !sharedEmails.contains(email)
        if(validEmail) {
            // Selected files whose sharedWith already includes the address. For example, with
            // three files selected and two already listing it, 2 < 3 and the address is accepted;
            // if all three list it, it is refused.
            val shareWith = selectedFiles.filter { it.sharedWith.contains(email) }
            val fileCount = shareWith.size
            // A single file takes any address that is not a member yet; several files take it while some of them are not shared with it
            val canShare = (authConfirmationInteractor.isValidEmail(email)
                    && !shareWithList.map { it.username }.contains(email)
                    && selectedFiles.size == 1)
                    || (selectedFiles.size > 1 && fileCount < selectedFiles.size)
            if(canShare) {
                sharedEmails.add(email)
                runWhenViewAttached {
                    view?.showMessage(email)
                    view?.hideLoading()
                }
                // Returning here skips the invalid-email message below.
                return
            }
        }
        // Every rejected address, whatever the reason, gets this same message.
        runWhenViewAttached { view?.showMessage(R.string.auth_valid_email) }
    }

    var ownerEmail: String? = null
    lateinit var selectedFiles: ArrayList<TreasureFileItemModel>
    lateinit var treasureFileItemModel: TreasureFileItemModel
    var expiryCalendar: Calendar? = null

    inner class ShareCallback(private val showView: Boolean) : MaybeErrorObserver<Any>() {
        val presenter get() = this@ShareWithPresenter
        override fun onSuccess(result: Any) {
            val response = result as ShareResponse
            // Replaced before the showView check, so the list stays current even when nothing is
            // shown.
            shareWithList = response.shareWith as MutableList<ShareWithModel>
            if (showView) {
                runWhenViewAttached(ShareResponseHandler(this, response))
            }
        }
    }

}
