/*
 * Tests FolderPickerFragment against a stub server that this class starts and points the API URL
 * property at. Over REST it builds a root holding folder Docs and the one-byte file x.txt, then
 * maps the root listing and keeps only the file models. The picker is shown as a dialog in the
 * child fragment manager of a bare Host fragment. The test expands the storage row, checks that
 * x.txt is not in the tree, chooses Docs and presses OK. It then compares what onFolderChosen gave
 * Host.
 */
package folderpicker

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.mapping.FolderItemMapper
import app.storage.api.StorageRepository
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.domain.model.storage.folder.BaseFileItemModelList
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInToken
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FolderPickerTest {
    companion object {
        private val server = StubServer()

        /**
         * Runs once before any test: it starts the server and sets the API URL system property to
         * its address.
         */
        @BeforeClass
        @JvmStatic
        fun pointHostsAtServer() {
            server.start()
            System.setProperty("treasure.api.url", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    /** The screen that opens the picker and is told the chosen folder. */
    class Host : Fragment(), FolderPickerListener {
        /**
         * Stays null until onFolderChosen runs. Navigation items and files are reduced to names,
         * so the whole call compares as one plain list.
         */
        var chosen: List<Any?>? = null
        override fun onFolderChosen(buttonLabel: String, storageName: String, folderUuid: String, storageUuid: String,
                                    navigationItems: List<NavigationItem>?, fileList: List<BaseFileItemModel>) {
            chosen = listOf(buttonLabel, storageName, folderUuid, storageUuid, navigationItems?.map { it.name }, fileList.map { it.name })
        }
    }

    /**
     * Up to 100 rounds of main-looper idle plus 50 ms sleep. It returns quietly on timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * Searches the whole window from the root view, but only views the framework counts as
     * touchable. It takes the first shown tvContentName TextView whose text is exactly equal.
     */
    private fun row(root: View, text: String): TextView? = root.rootView.touchables.filterIsInstance<TextView>()
        .firstOrNull { it.id == R.id.tvContentName && it.text == text && it.isShown }

    @Test
    fun showsTheStoragesFolderTreeAndHandsBackTheChosenFolder() {
        val api = App.instance.dataManager.restService
        val token = server.signedInToken(api, "pick@mail.test")
        App.instance.dataManager.setTokenInfo(token)
        val storage = api.getStorages(token).blockingGet().storages.single()
        val docs = api.createFolder(token, storage.uuid, "Docs", storage.rootUuid).blockingGet().folderUuid
        // The declared size 1 matches the one-byte body uploaded on the next line.
        val pre = api.preUploadFile(token, storage.uuid, PreUploadFileRequest(storage.rootUuid, true, "x.txt", "efk", "a/b", 1, false)).blockingGet().result
        api.updateS3Object(pre.url, pre.uuid!!, "a/b", RequestBody.create(MediaType.get("application/octet-stream"), byteArrayOf(1))).blockingGet()
        val model = StorageRepository(App.instance.dataManager).getStorages().blockingGet().providerStorages!!.single()
        // filterIsInstance keeps file models only, so Docs is dropped and files holds just x.txt.
        val files = FolderItemMapper().toFolderItems(
            api.getFolderContents(token, storage.uuid, storage.rootUuid, 0, 10, emptyMap(), false, false).blockingGet().contents, model
        ).filterIsInstance<BaseFileItemModel>()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = Host()
        // commitNow attaches Host immediately, so its child fragment manager can show the picker.
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val picker = FolderPickerFragment().apply {
            arguments = Bundle().apply {
                putSerializable("KEY_FILE", BaseFileItemModelList(files))
                putInt("KEY_OK_BTN_STR_RES", R.string.ok)
            }
        }
        picker.show(host.childFragmentManager, "picker")

        // The storage is the tree's first row; its arrow loads its folders and shows them.
        waitFor { row(picker.requireView(), App.instance.getString(R.string.treasure)) != null }
        // findViewById returns the first cbExpandArrow in the view tree.
        val arrow = picker.requireView().findViewById<View>(R.id.cbExpandArrow)
        arrow.performClick()
        waitFor { row(picker.requireView(), "Docs") != null }
        // Only folders appear in the tree, so the file in the root gets no row.
        assertTrue(row(picker.requireView(), "x.txt") == null)

        row(picker.requireView(), "Docs")!!.performClick()
        val ok = picker.requireView().findViewById<View>(R.id.bComplete)
        // OK is expected to be enabled once a folder row has been chosen.
        assertTrue(ok.isEnabled)
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // "OK" is expected to be R.string.ok, passed as KEY_OK_BTN_STR_RES. The navigation path
        // holds only Docs, and the file list is the KEY_FILE argument.
        assertEquals(listOf("OK", "tcloud", docs, storage.uuid, listOf("Docs"), listOf("x.txt")), host.chosen)
    }
}
