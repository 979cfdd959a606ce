/*
 * Drives the public-link screen for one file. It loads file info and, when the item's public share
 * is enabled, loads the link's password, URL and expiry. It then turns the screen's flags into a
 * create, update or delete outcome. FileInfoCallback sets fileInfo and starts the LinkInfoCallback
 * request, which fills password, shareUrl and expiryCalendar for the view. Callbacks reach the
 * view only through runWhenViewAttached, passing helper actions that receive the callback or the
 * presenter. When a link request completes, LinkActionCallback reads getLinkAction before it
 * overwrites linkEnabled, and destroy disposes each use case's subscriptions.
 */
package app.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.auth.repository.AuthRepository
import app.auth.repository.AuthRepositoryImpl
import app.copy2.CreateShareLinkUseCase
import app.copy2.DeleteFileUseCase
import app.copy2.GetFileInfoUseCase
import app.copy2.GetPublicShareInfoUseCase
import app.crypto.format.KeyManager
import app.crypto.format.ShareableLinkInfo
import app.signin.presenter.SignInPresenter
import app.storage.api.StorageRepository
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.file.FileInfoModel
import cloud.elnovik.treasure.domain.model.file.FilePublicShareInfoModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class PublicLinkPresenter : SignInPresenter<PublicShareView>() {
    /**
     * Repositories and use cases are built on first access, and every use case shares the one
     * StorageRepository instance.
     */
    private val authRepository: AuthRepository by lazy {
        AuthRepositoryImpl(App.instance.dataManager)
    }
    private val storageRepository: StorageRepository by lazy {
        StorageRepository(App.instance.dataManager)
    }
    val getFileInfoUseCase by lazy {
        GetFileInfoUseCase(
                authRepository,
                storageRepository
        )
    }
    private val getFilePublicShareInfoUseCase by lazy {
        GetPublicShareInfoUseCase(storageRepository)
    }
    val publicShareUseCase by lazy {
        CreateShareLinkUseCase(storageRepository)
    }
    val removePublicShareUseCase by lazy {
        DeleteFileUseCase(storageRepository)
    }

    /**
     * Each use case is lazy, so reading it here builds it, and its repository, if it was never
     * used before it is disposed.
     */
    override fun destroy() {
        super.destroy()
        getFilePublicShareInfoUseCase.disposables.dispose()
        publicShareUseCase.disposables.dispose()
        removePublicShareUseCase.disposables.dispose()
        getFileInfoUseCase.disposables.dispose()
    }

    var encryptedPassword: String? = null
    var isLinkInfoLoaded = false
    var linkEnabled = false
    var linkExists = false
    var isPasswordSet = false
    var isExpiryEnabled = false
    var isLoading = false
    var isNewLink: Boolean = true
    /**
     * Codes returned by getLinkAction; 0 stands for no action and maps to no message.
     */
    val createAction = 1
    val updateAction = 2
    val deleteAction = 3

    /**
     * Set by FileInfoCallback; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var fileInfo: FileInfoModel
    var treasureFileItem: TreasureFileItemModel? = null

    var linkConfig: ShareableLinkInfo? = null
    var expiryCalendar: Calendar? = null
    var password: String = ""
    var shareUrl = ""

    val linkGenerator by lazy { KeyManager() }

    /**
     * Branches are checked in order. With linkExists false and linkEnabled true, the result is
     * deleteAction even when a password is set. With both true and isPasswordSet, it is
     * updateAction. With both true and no password or expiry, it is 0.
     */
    fun getLinkAction() = when {
        linkExists && !linkEnabled -> createAction
        !linkExists && linkEnabled -> deleteAction
        linkEnabled && (isPasswordSet || isExpiryEnabled) -> updateAction
        else -> 0
    }

    private fun refreshView() {
        runWhenViewAttached(ShowLinkErrorDialog(this))
    }

    inner class FileInfoCallback : MaybeErrorObserver<Any>() {
        val presenter get() = this@PublicLinkPresenter
        override fun onSuccess(result: Any) {
            // Any other result type throws ClassCastException here.
            result as FileInfoModel
            // Must be assigned before the params below read fileInfo.fk.
            this@PublicLinkPresenter.fileInfo = result

            runWhenViewAttached(CloseLinkView(this))

            val item = treasureFileItem
            // Link details are fetched only for an item whose public share is enabled; otherwise
            // the flow ends after the view is closed.
            if (item != null && item.publicShare.enabled) {
                val storageUuid = item.storageUuid
                val params = GetPublicShareInfoUseCase.Params(
                        storageUuid ?: "",
                        item.uuid,
                        fileInfo.fk
                )
                getFilePublicShareInfoUseCase.execute(LinkInfoCallback(), params)
                // Queued right after the request starts, not when it finishes.
                runWhenViewAttached(HideLinkProgress(this@PublicLinkPresenter))
            }
        }

        override fun onError(exception: BaseExceptionModel) {
            // Both failure paths hide loading and then show the link error dialog through
            // refreshView.
            runWhenViewAttached {
                view?.hideLoading()
                refreshView()
            }
        }

    }

    inner class LinkInfoCallback : MaybeErrorObserver<Any>() {
        val presenter get() = this@PublicLinkPresenter
        override fun onSuccess(result: Any) {
            val response = result as FilePublicShareInfoModel

            encryptedPassword = response.encryptedPassword
            // A null password becomes an empty string, so this field is never null.
            password = response.password ?: ""
            shareUrl = linkGenerator.buildShareUrl(response.url ?: "")
            val expiryDate = response.expiryDate
            expiryCalendar = if (expiryDate == null) {
                null
            } else {
                val calendar = Calendar.getInstance()
                // The pattern needs millisecond digits and a numeric zone such as +0000; text that
                // does not match makes parse throw ParseException.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                calendar.setTime(sdf.parse(expiryDate))
                calendar
            }
            runWhenViewAttached(RefreshLinkDetails(this))
        }

        override fun onError(exception: BaseExceptionModel) {
            runWhenViewAttached {
                view?.hideLoading()
                refreshView()
            }
        }
    }

    inner class LinkActionCallback : CompletableErrorObserver() {
        override fun onComplete() {
            runWhenViewAttached {
                // Read before linkEnabled is reassigned below, since getLinkAction depends on it.
                // For example, linkExists false and linkEnabled true give deleteAction and
                // link_deleted_message, and linkEnabled then becomes false.
                val action = getLinkAction()
                val message = when (action) {
                    createAction -> R.string.link_created_message
                    updateAction -> R.string.link_updated_message
                    deleteAction -> R.string.link_deleted_message
                    else -> 0
                }
                // Any outcome except delete, including 0, leaves the link enabled.
                linkEnabled = action != deleteAction
                view?.setUpdateButtonText(R.string.update)
                view?.hideLoading()
                view?.showMessage(message)
                view?.setUpdateEnabled(false)
                view?.notifyShareOptions(linkEnabled, message)
                view?.dismiss()
            }
        }

        override fun onError(exception: BaseExceptionModel) {
            getLinkAction()
            runWhenViewAttached {
                view?.hideLoading()
                refreshView()
            }
        }
    }

    fun formatExpiryDate(): String? {
        // This mutates the stored expiryCalendar itself and leaves it in UTC afterwards.
        val cal = expiryCalendar ?: return null
        cal.run {
            // The zone is switched before the fields are set, so the time of day applies to the
            // UTC day of the stored instant.
            timeZone = TimeZone.getTimeZone("UTC")
            set(Calendar.HOUR_OF_DAY, 15)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }
        // Formatting uses the device's default zone: 15:59:59.999 UTC prints as 17:59:59.999+0200
        // on a device at UTC+2.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        return sdf.format(cal.time)
    }

    fun copyToClipboard(label: String, value: String) {
        // Uses the application context rather than the view's, so no attached view is needed.
        val clipboard = App.instance.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, value)
        clipboard.primaryClip = clip
    }

}
