/*
 * Runs the signed-in storage screen: a drawer listing the user's storages, a toolbar, and a nav
 * host whose destination it swaps for recent, favorites, file manager, trash or shared views.
 * Drawer and toolbar clicks arrive here and are mostly passed to the presenter as actions queued
 * with runWhenViewAttached, while the presenter calls back the StorageView methods to fill the
 * menu or navigate. A Dropbox account is picked up in onStart once the presenter's
 * isDropboxAuthStarted flag is set. A Drive authorization response returns through onNewIntent or
 * onActivityResult, and search and settings results come back through onActivityResult keyed by
 * the companion's request codes.
 */
package cloud.elnovik.treasure.ui.main.storage

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.navigation.NavController
import androidx.navigation.findNavController

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import app.network.api.Hosts
import app.signin.presenter.BaseActivity
import app.signin.presenter.BaseView
import app.signin.presenter.BaseView.Companion.setVisible
import cloud.elnovik.treasure.domain.model.storage.provider.ProviderAccessModel
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryProvider
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryStorageModel
import cloud.elnovik.treasure.domain.model.user.UserLocalModel
import cloud.elnovik.treasure.domain.workers.MultiFileSyncWorker
import app.folder.action.FileManagerFragmentArgs
import cloud.elnovik.treasure.ui.main.search.SearchActivity
import cloud.elnovik.treasure.ui.main.settings.SettingsActivity
import app.shared.SharedFragmentArgs
import app.ui.storage.picker.dialog.StoragePickerDialog
import app.ui.storage.picker.dialog.StoragePickerListener
import app.ui.trash.TrashFragmentArgs
import cloud.elnovik.treasure.ui.view.menu.MenuItemView
import app.storage.menu.StorageMenuPopulator
import app.storage.providers.*
import app.storage.menu.StorageMenuItemView
import app.storage.menu.StorageMenuListener

import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.Auth
import com.dropbox.core.http.HttpRequestor
import com.dropbox.core.http.OkHttp3Requestor
import com.dropbox.core.http.SSLConfig

import kotlinx.android.synthetic.main.activity_storage.*

import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

import okhttp3.OkHttpClient

import java.io.Serializable
import java.util.Comparator
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

class StorageActivity : BaseActivity(),
    View.OnClickListener, StorageView, StorageMenuListener, StoragePickerListener {

    /**
     * authResponseAction must equal the action put on the PendingIntent in onDriveClicked, because
     * onNewIntent forwards only intents carrying it; the request codes are the keys
     * onActivityResult switches on.
     */
    companion object {
        var authResponseAction = "cloud.elnovik.treasure.HANDLE_AUTHORIZATION_RESPONSE"
        var biometricDisabledKey = "KEY_IS_BIOMETRIC_DISABLED"
        var authRequestCode = 200
        var searchRequestCode = 103
        var settingsRequestCode = 104

        /**
         * Clearing the task leaves this screen as the only activity in it, so pressing back with
         * the drawer closed finishes the task instead of returning to an earlier screen.
         */
        fun start(context: Context) {
            context.run {
                startActivity(Intent(this, StorageActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
            }
        }

        /**
         * Same launch as start, plus the flag that onCreate reads once to show a confirmation
         * dialog.
         */
        fun startWithBiometricDisabled(context: Context, isBiometricDisabled: Boolean) {
            context.run {
                startActivity(Intent(this, StorageActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra(biometricDisabledKey, isBiometricDisabled)
                })
            }
        }
    }

    /**
     * The lookup is deferred until first use because the nav host view only exists after the
     * layout is inflated; NONE skips locking since the controller is read on the main thread here.
     */
    private val navHostLazy: NavController by lazy(LazyThreadSafetyMode.NONE) {
        findNavController(R.id.fStorageNavHost)
    }

    /**
     * Narrows the base class presenter to the concrete type returned by createPresenter; the cast
     * fails if the two ever disagree.
     */
    override val presenter: StorageProvidersPresenter
        get() = super.presenter as StorageProvidersPresenter

    override fun createPresenter(): StorageProvidersPresenter = StorageProvidersPresenter()

    /**
     * Held so the previous service can be disposed before a new Drive request and when the
     * activity is destroyed.
     */
    private var authService: AuthorizationService? = null

    override fun getLayoutId() = R.layout.activity_storage

    val navController: NavController
        get() = navHostLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setOnMenuClickListener { openDrawer() }
        toolbar.setOnSearchClickListener { openSearch() }
        toolbar.setActionButton(R.drawable.ic_settings) { openSettings() }
        bRetry.setOnClickListener(this)
        vNavigationMenu.setListener(this)

        // The flag is read once and then removed from the activity's intent, so later reads of
        // that intent see false.
        if (intent.getBooleanExtra(biometricDisabledKey, false)) {
            intent.removeExtra(biometricDisabledKey)
            AlertDialog.Builder(this).run {
                setTitle(R.string.success)
                setMessage(R.string.biometric_disabled_descr)
                setPositiveButton(R.string.ok, null)
                show()
            }
        }

        // Storages are loaded on every creation; the retry button repeats this same call through
        // onClick.
        presenter.loadStorages()
        // the signed-in app gets the server's live changes; log out closes the socket
        if (App.instance.dataManager.getTokenInfo() != null) App.instance.socketClient.connect()
    }

    override fun onStart() {
        super.onStart()
        // Returning from the Dropbox flow restarts this activity, so onStart is where the new
        // credential is collected. It is used only if this screen began the flow, and clearing the
        // flag keeps later starts from adding the same account again.
        val accessToken = Auth.getDbxCredential()?.accessToken
        if (accessToken != null && presenter.isDropboxAuthStarted) {
            presenter.addProvider(ProviderAccessModel(accessToken = accessToken), Provider.DROPBOX)
            presenter.isDropboxAuthStarted = false
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The Drive redirect reaches this running instance as a new intent through the
        // PendingIntent built in onDriveClicked; intents with any other action are ignored.
        if (intent != null && intent.action == authResponseAction) {
            presenter.handleAuthResponse(this, intent)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // Enqueues the multi-file sync worker only when no work named multi_sync_worker exists
        // yet, passing isLoading through as the last argument.
        val alreadyStarted = App.instance.hasWork("multi_sync_worker")
        BaseView.log(javaClass.simpleName, "MultiFileSyncWorker started")
        if (!alreadyStarted) {
            App.instance.enqueueWorker(
                MultiFileSyncWorker::class.java,
                "multi_sync_worker",
                true,
                isLoading
            )
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        // Shows the gError group when refreshing is true and hides it otherwise.
        gError.setVisible(refreshing)
    }

    override fun showSearchResult(
        baseStorage: BaseStorageModel,
        model: SearchFileItemModel?
    ) {
        // The current destination is popped first so the new file manager replaces it rather than
        // stacking on top; model may be null.
        navController.popBackStack()
        navController.navigate(R.id.fileManagerFragment, FileManagerFragmentArgs(
            model, baseStorage).toBundle())
    }

    override fun showNavigationRoot() {
        navController.popBackStack()
        navController.navigate(R.id.recentFragment, null)
    }

    override fun showFavorites() {
        navController.popBackStack()
        navController.navigate(R.id.favoritesFragment, null)
    }

    /**
     * Each drawer handler that reopens settings resets the toolbar action first, then queues its
     * presenter action and closes the drawer.
     */
    override fun onStorageSelected(baseStorageModel: BaseStorageModel) {
        toolbar.setActionButton(R.drawable.ic_settings) { openSettings() }
        presenter.runWhenViewAttached(StorageSelectAction(presenter, baseStorageModel))
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    override fun openStorage(baseStorage: BaseStorageModel) {
        navController.popBackStack()
        val args = TrashFragmentArgs(baseStorage)
        // The storage model goes into the bundle either as Parcelable or as Serializable
        val bundle = Bundle()
        // The check tests the declared type BaseStorageModel, not the runtime object, so every
        // call takes the same branch; the bundle key baseStorage is what the trash destination
        // reads.
        if (Parcelable::class.java.isAssignableFrom(BaseStorageModel::class.java)) {
            bundle.putParcelable("baseStorage", args.baseStorage as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(BaseStorageModel::class.java)) {
                throw UnsupportedOperationException(BaseStorageModel::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
            }
            bundle.putSerializable("baseStorage", args.baseStorage as Serializable)
        }
        navController.navigate(R.id.trashFragment, bundle)
    }

    override fun onAddStorage() {
        drawerLayout.closeDrawer(GravityCompat.START)
        presenter.runWhenViewAttached(ShowAuthPromptAction(presenter))
    }

    /**
     * The list is copied into an ArrayList because the intent extra takes that type;
     * SearchActivity's answer is handled under searchRequestCode.
     */
    override fun showProviders(providers: List<ProviderStorageModel>) {
        startActivityForResult(
            Intent(this, SearchActivity::class.java).apply {
                putParcelableArrayListExtra("providerList", ArrayList(providers))
            }, searchRequestCode)
    }

    override fun onDropboxClicked() {
        toolbar.setActionButton(R.drawable.ic_settings) { openSettings() }
        // The flag is raised before the flow starts so that onStart, run on return, knows to
        // collect the credential.
        presenter.isDropboxAuthStarted = true
        // The client uses the Dropbox SDK's default connect and read timeouts, with the read
        // timeout reused for writes, plus its SSL settings, and routes every request through the
        // Hosts interceptor.
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(HttpRequestor.DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .readTimeout(HttpRequestor.DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .writeTimeout(HttpRequestor.DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .sslSocketFactory(SSLConfig.getSSLSocketFactory(), SSLConfig.getTrustManager())
            .addInterceptor(Hosts)
            .build()
        val requestConfig = DbxRequestConfig.newBuilder("Treasure")
            .withHttpRequestor(OkHttp3Requestor(httpClient))
            .build()
        // No result callback is registered here; the outcome is read only in onStart.
        Auth.startOAuth2PKCE(this, getString(R.string.dropbox_app_key), requestConfig)
    }

    override fun onDriveClicked() {
        toolbar.setActionButton(R.drawable.ic_settings) { openSettings() }
        // Both endpoints come from string resources resolved through Hosts before being turned
        // into URIs; the redirect URI is taken from resources unresolved.
        val serviceConfig = AuthorizationServiceConfiguration(Hosts.resolve(getString(R.string.gdrive_auth_endpoint)).toUri(),
            Hosts.resolve(getString(R.string.gdrive_token_endpoint)).toUri())
        val builder = AuthorizationRequest.Builder(
            serviceConfig, "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com", ResponseTypeValues.CODE, getString(
                R.string.gdrive_redirect_uri).toUri())

        val scopesArray = resources.getStringArray(R.array.auth_scopes)
        builder.setScopes(scopesArray.asList())
        val request = builder.build()
        val flags = 0

        // The request's hashCode is the PendingIntent request code, so separate requests get
        // separate pending intents; the target is this activity with authResponseAction.
        val authIntent = PendingIntent.getActivity(this, request.hashCode(),
            Intent(this, StorageActivity::class.java).setAction(authResponseAction), flags)

        // Any service left from an earlier attempt is disposed before the new one performs the
        // request.
        authService?.dispose()
        authService = AuthorizationService(this).also {
            it.performAuthorizationRequest(request, authIntent)
        }
    }

    override fun onDestroy() {
        // The service is released before the superclass tears the activity down.
        authService?.dispose()
        authService = null
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun showUserStorages(
        localUser: UserLocalModel?,
        baseStorages: List<ProviderStorageModel>,
        pendingShares: Int
    ) {
        localUser?.let {
            // Null name parts become empty strings, so firstName Ann with no lastName shows as
            // "Ann " with a trailing space.
            tvName.text = "${it.firstName ?: ""} ${it.lastName ?: ""}"
            tvEmail.text = it.username
        }

        // Sorted by provider name in descending order, because the comparator swaps its arguments;
        // names B and A come out as B, A.
        val sortedList = baseStorages.sortedWith(ProviderNameComparator()).toMutableList()
        vNavigationMenu.run {
            enabled = true
            // Storages that already have a menu item are dropped; the rest are added after the last one
            for ((index, child) in children.withIndex()) {
                if (child !is StorageMenuItemView) {
                    post(StorageMenuPopulator(index, this, sortedList, pendingShares))
                    break
                }
                sortedList.firstOrNull { it.uuid == child.baseStorageModel.uuid }?.let {
                    sortedList.remove(it)
                }
            }
        }
    }

    override fun onRemoveStorage() {
        toolbar.setActionButton(R.drawable.ic_settings) { openSettings() }
        drawerLayout.closeDrawer(GravityCompat.START)
        presenter.runWhenViewAttached(ShareStorageAction(presenter))
    }

    override fun onRenameStorage() {
        toolbar.setActionButton(R.drawable.ic_settings) { openSettings() }
        drawerLayout.closeDrawer(GravityCompat.START)
        presenter.runWhenViewAttached(ShowHomeAction(presenter))
    }

    override fun onSyncStorage() {
        toolbar.setActionButton(R.drawable.ic_settings) { openSettings() }
        drawerLayout.closeDrawer(GravityCompat.START)
        presenter.runWhenViewAttached(ClosePickerAction(presenter))
    }

    override fun showFileDetails(baseStorage: BaseStorageModel) {
        navController.popBackStack()
        val args = SharedFragmentArgs(baseStorage)
        // The storage model goes into the bundle either as Parcelable or as Serializable
        val bundle = Bundle()
        if (Parcelable::class.java.isAssignableFrom(BaseStorageModel::class.java)) {
            bundle.putParcelable("baseStorage", args.baseStorage as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(BaseStorageModel::class.java)) {
                throw UnsupportedOperationException(BaseStorageModel::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
            }
            bundle.putSerializable("baseStorage", args.baseStorage as Serializable)
        }
        navController.navigate(R.id.sharedFragment, bundle)
    }

    override fun openFile(providerStorage: BaseStorageModel) {
        // An existing storage item with the same uuid wins and ends the method; otherwise only
        // secondary storages are mapped to fixed items.
        vNavigationMenu.run {
            for (it in children) {
                if (it is StorageMenuItemView && providerStorage.uuid == it.baseStorageModel.uuid) {
                    selectItem(it)
                    return
                }
            }

            if (providerStorage is SecondaryStorageModel) {
                // The first two secondary providers open the shared item, the third one the trash item
                when (providerStorage.secondaryProvider.ordinal) {
                    0, 1 -> {
                        selectItem(findViewById<MenuItemView>(R.id.itemShared))
                    }
                    2 -> {
                        selectItem(findViewById<MenuItemView>(R.id.itemTrash))
                    }
                }
            }
        }
    }

    override fun onLogoutStorage() {
        drawerLayout.closeDrawer(GravityCompat.START)
        presenter.runWhenViewAttached(TrashStorageAction(presenter))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                authRequestCode -> {
                    data?.let {
                        presenter.handleAuthResponse(this, it)
                    }
                }
                searchRequestCode -> data?.let {
                    val searchResult = it.getSerializableExtra("extra_item_search")
                            as SearchFileItemModel?
                    searchResult?.let { result ->
                        if (result.trashed) {
                            // A trashed result queues two actions, run in this order.
                            presenter.runWhenViewAttached(TrashStorageAction(presenter))
                            presenter.runWhenViewAttached(ShowTrashAction(presenter))
                        } else if (!result.shared && result.sharerEmail.isNullOrEmpty()) {
                            // The storage is matched by provider and may be null when none
                            // matches; when the result also names a storage uuid found among the
                            // loaded storages, that storage is selected as well.
                            val storage = presenter.storagesModel?.providerStorages
                                ?.firstOrNull { it.provider == result.provider }
                            presenter.runWhenViewAttached(ShowSearchResultAction(presenter, storage, result))

                            result.storageUuid?.let { uuid ->
                                val outStorage = presenter.storagesModel?.providerStorages
                                    ?.firstOrNull { it.uuid == uuid }
                                outStorage?.let { model ->
                                    presenter.runWhenViewAttached(ProviderStorageSelectAction(presenter, model))
                                }
                            }
                        } else {
                            presenter.runWhenViewAttached(ShareStorageAction(presenter))
                            // This branch needs storagesModel loaded, otherwise the !! throws a
                            // NullPointerException. The shared storage object is changed in place:
                            // an empty sharer email gives SHARES and a non-empty one gives SHARED,
                            // so shared=true with no email yields SHARES.
                            val shareStorage = presenter.storagesModel!!.shareStorage
                            shareStorage.secondaryProvider =
                                if (result.sharerEmail.isNullOrEmpty()) {
                                    SecondaryProvider.SHARES
                                } else {
                                    SecondaryProvider.SHARED
                                }
                            presenter.runWhenViewAttached(ShowSecondaryStorageAction(presenter, shareStorage))
                        }
                    }
                }
                settingsRequestCode -> {
                    // Coming back from settings re-runs the sync folder lookup with a fresh
                    // observer.
                    presenter.getSyncFolderIdUseCase.execute(presenter.TCloudStorageObserver(), null)
                }
            }
        }
    }

    override fun navigateToPath(folderId: String,
                                storage: ProviderStorageModel,
                                navigationPath: NavigationPath) {
        // Unlike the show methods, nothing is popped here, so the file manager opens on top of the
        // current destination.
        navController.navigate(R.id.fileManagerFragment, FileManagerFragmentArgs(
            baseStorage = storage,
            navigateFolderId = folderId,
            navigatePath = navigationPath).toBundle())
    }

    override fun navigateTo(syncFolderId: String, provider: ProviderStorageModel) {
        navController.navigate(R.id.fileManagerFragment, FileManagerFragmentArgs(
            syncFolder = syncFolderId,
            baseStorage = provider).toBundle())
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and only otherwise falls through to the default
        // handling.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the retry button is registered with this listener in onCreate.
            R.id.bRetry -> presenter.loadStorages()
        }
    }

    override fun refreshList() {
        // The picker is shown only when no fragment with its tag exists, so repeated calls do not
        // stack dialogs.
        if (supportFragmentManager.
            findFragmentByTag(StoragePickerDialog::class.java.simpleName) == null) {
            StoragePickerDialog().show(supportFragmentManager,
                StoragePickerDialog::class.java.simpleName)
        }
    }

    /**
     * Orders storages by their provider's name, highest first.
     */
    private class ProviderNameComparator : Comparator<ProviderStorageModel> {
        override fun compare(o1: ProviderStorageModel, o2: ProviderStorageModel): Int {
            return compareValues(o2.provider.name, o1.provider.name)
        }
    }

    private fun openSearch() {
        // Search is not opened directly; SearchActivity is launched from showProviders.
        presenter.runWhenViewAttached(ShowStoragesAction(presenter))
    }

    fun openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START, true)
    }

    fun openSettings() {
        // Its result is handled under settingsRequestCode in onActivityResult.
        startActivityForResult(Intent(this, SettingsActivity::class.java), settingsRequestCode)
    }
}
