package app.storage.providers

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import app.network.api.Hosts
import app.stubs.AndroidKeyStoreStandIn
import app.ui.storage.picker.dialog.StoragePickerDialog
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.stub.server.MediaStandIn
import cloud.elnovik.treasure.stub.server.PickedFiles
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.downloadOnSheet
import cloud.elnovik.treasure.stub.server.laidOut
import cloud.elnovik.treasure.stub.server.openStorage
import cloud.elnovik.treasure.stub.server.sheet
import cloud.elnovik.treasure.stub.server.texts
import cloud.elnovik.treasure.stub.server.uploadPicked
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.signInOnScreen
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import net.openid.appauth.AuthorizationManagementActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Other storages: Google Drive and Dropbox connect through their sign-in (a host: the stub's page hands back the redirect); each then lists, uploads and downloads. */
@RunWith(RobolectricTestRunner::class)
class OtherStoragesTest {
    companion object {
        private val server = StubServer()

        @BeforeClass
        @JvmStatic
        fun hosts() {
            val url = server.start(0).url()
            listOf("api", "googledrive", "dropbox", "dropbox.api", "dropbox.signin", "google.signin").forEach { System.setProperty("treasure.$it.url", url) }
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    /** The device's browser (a host part): the page at [url], on the host the settings name, answers with the redirect it hands back. */
    private fun browse(url: Uri): Uri {
        val page = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(Hosts.resolve(url.toString())).build()).execute()
        return Uri.parse(page.header("Location"))
    }

    /** A browser installed on the device, as the sign-in library looks for one. */
    private fun installBrowser() {
        val pm = shadowOf(App.instance.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "org.stand.browser"; signatures = arrayOf(Signature("0102")) })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null)).addCategory(Intent.CATEGORY_BROWSABLE),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "org.stand.browser"; name = "Browser" }
                filter = IntentFilter(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
                }
            })
    }

    /** A new account signed in on the sign-in screen: the storage screen it opens, kept for its later lifecycle steps. */
    private fun signedIn(email: String): ActivityController<StorageActivity> {
        server.activatedAccount(email, "secret-1")
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        return Robolectric.buildActivity(StorageActivity::class.java, signInOnScreen(auth, email, "secret-1")!!).setup()
    }

    /** Drawer -> Connect -> the picker's [button]. */
    private fun connect(storage: StorageActivity, button: Int) {
        storage.findViewById<View>(R.id.itemConnect).performClick()
        idleUntil(60) { storage.supportFragmentManager.findFragmentByTag(StoragePickerDialog::class.java.simpleName) != null }
        (storage.supportFragmentManager.findFragmentByTag(StoragePickerDialog::class.java.simpleName) as DialogFragment)
            .requireView().findViewById<View>(button).performClick()
    }

    private fun external(provider: String, email: String = "ann@mail.test") = server.accounts.getValue(email).external.filter { it.get("provider").asString == provider }

    /** The connected storage [provider] opened from the drawer: [name] picked on the device is uploaded, held by the host at [hostPath], listed once the upload ends, and downloaded to the device from the row's sheet. */
    private fun uploadListDownload(storage: StorageActivity, provider: Provider, name: String, hostPath: String) {
        val media = MediaStandIn.install()
        Robolectric.setupContentProvider(PickedFiles::class.java, PickedFiles.AUTHORITY)
        PickedFiles.files[name] = "text/plain" to "the text of $name".toByteArray()
        val files = openStorage(storage, provider)
        files.uploadPicked(name)
        assertEquals("the text of $name", server.store.hostBytes(provider.name.lowercase(), hostPath)?.let { String(it) })
        assertTrue(idleUntil(60) { name in texts(laidOut(files.requireView().findViewById(R.id.rvFiles))) })
        files.sheet(name)
        assertEquals("the text of $name", files.downloadOnSheet(media, name))
    }

    @Test
    fun aDriveStorageConnectsThroughItsSignInAndTakesAnUploadAndADownload() {
        installBrowser()
        val controller = signedIn("ann@mail.test")
        val storage = controller.get()

        // Google Drive: the sign-in library's activity opens the page, takes the redirect back, the app exchanges the code
        connect(storage, R.id.bDrive)
        val start = shadowOf(storage).nextStartedActivity
        val manage = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, start).setup()
        val page = shadowOf(manage.get()).nextStartedActivity.data!!
        val redirect = browse(page)
        manage.newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(storage, redirect)).resume()
        val back = shadowOf(App.instance).nextStartedActivity ?: shadowOf(manage.get()).nextStartedActivity
        controller.newIntent(back)
        assertTrue(idleUntil(60) { external("gdrive").isNotEmpty() })

        // its storage from the drawer: a file uploaded there from the device is held by Drive (plain: secure upload is off)
        uploadListDownload(storage, Provider.GDRIVE, "drive-note.txt", "drive-note.txt")
    }

    @Test
    fun aDropboxStorageConnectsThroughItsSignInAndTakesAnUploadAndADownload() {
        val controller = signedIn("bo@mail.test")
        val storage = controller.get()

        // Dropbox: the SDK's activity opens its page in the browser, takes the db-<key> redirect back and exchanges the code
        connect(storage, R.id.bDropbox)
        val dropbox = Robolectric.buildActivity(com.dropbox.core.android.AuthActivity::class.java, shadowOf(storage).nextStartedActivity).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val redirect = browse(shadowOf(dropbox.get()).nextStartedActivity.data!!)
        dropbox.newIntent(Intent(Intent.ACTION_VIEW, redirect))
        assertTrue(dropbox.get().isFinishing)
        controller.pause().stop().restart().start().resume()
        assertTrue(idleUntil(60) { external("dropbox", "bo@mail.test").isNotEmpty() })

        // its storage from the drawer: a file uploaded there is held by Dropbox (at the path the backend gave), listed, downloaded
        uploadListDownload(storage, Provider.DROPBOX, "db-note.txt", "/db-note.txt")
    }
}
