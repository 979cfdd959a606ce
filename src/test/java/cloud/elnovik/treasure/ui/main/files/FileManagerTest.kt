/*
 * Opens a storage in the file manager without the sign-in screen. A token for a new account is got
 * from the stub server and put into the app's data manager with the user's email, two folders are
 * made through the REST service, and the storage activity is started directly. The test then asks
 * the activity to show that storage, idles the main looper in 50 ms steps until the list fills,
 * lays out the file list and the path bar by hand and reads their texts. Last it calls the
 * screen's rename callback and polls the server's node until its name changes.
 */
package cloud.elnovik.treasure.ui.main.files

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInToken
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

@RunWith(RobolectricTestRunner::class)
class FileManagerTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * Collects every TextView's text in a view tree depth first; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun aStorageOpensInTheFileManagerWithItsRootFoldersItems() {
        val dataManager = App.instance.dataManager
        val api = dataManager.restService
        // The token and email go into dataManager by hand, in place of the sign-in screen that
        // would store them.
        val token = server.signedInToken(api, "ann@mail.test")
        dataManager.setTokenInfo(token)
        dataManager.userEmail = "ann@mail.test" // as sign-in keeps it: the cached pages are the user's
        val own = api.getStorages(token).blockingGet().storages.first()
        listOf("Holidays", "Taxes").forEach { api.createFolder(token, own.uuid, it, own.rootUuid).blockingGet() }
        val activity = Robolectric.buildActivity(StorageActivity::class.java).setup().get()
        repeat(40) { // the storage screen's own start (its storages, its first page) settles first
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        // Shows the storage through showSearchResult with a TCLOUD model built from the storage's
        // uuid, username and root; the second argument is passed as null.
        activity.showSearchResult(ProviderStorageModel(own.uuid, Provider.TCLOUD, own.username, own.rootUuid), null)

        val host = activity.supportFragmentManager.findFragmentById(R.id.fStorageNavHost)!!
        val screen = host.childFragmentManager.primaryNavigationFragment
        assertTrue(screen is FileManagerFragment)
        val list = screen!!.requireView().findViewById<RecyclerView>(R.id.rvFiles)
        val path = screen.requireView().findViewById<RecyclerView>(R.id.rvNavigation)
        var waited = 0
        // Polls up to 100 rounds of 50 ms, about 5 seconds, until both folders are in the adapter;
        // the loop ends either way and the assertions below decide.
        while (list.adapter!!.itemCount < 2 && waited++ < 100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Both lists are measured and laid out by hand at fixed sizes so their rows are created as
        // children for texts() to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        path.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY))
        path.layout(0, 0, 1080, 144)
        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(texts(list).containsAll(listOf("Holidays", "Taxes")))
        // The path on top starts at the storage's root.
        assertTrue(texts(path).contains(activity.getString(R.string.root)))

        // Renaming a folder from the rename dialog's callback renames it on the server.
        val taxes = server.store.nodes.values.single { it.name == "Taxes" }
        // (the screen on show now: opening a storage navigates to it a second time)
        val shown = host.childFragmentManager.primaryNavigationFragment as FileManagerFragment
        // The rename callback is called directly with the new name, the storage's uuid and the
        // node's uuid, skipping the dialog; the node in the store is then polled the same 100 by
        // 50 ms way.
        shown.onRenameFolder("Receipts", own.uuid, taxes.uuid)
        waited = 0
        while (taxes.name != "Receipts" && waited++ < 100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals("Receipts", taxes.name)
    }
}
