/*
 * Exercises the trash screen against a shared stub server. trashScreen builds the starting state
 * directly over the REST API: it signs in, then creates each folder in the storage root and
 * deletes it. It also pre-uploads each file, sends three bytes of content and deletes all files in
 * one request. Only then does it build StorageActivity and open Trash from the drawer. The first
 * test confirms a permanent delete and a restore through their dialogs, then checks on the server
 * that trash is empty and the root holds the restored file. The second test checks select-all with
 * a trashed folder listed.
 */
package cloud.elnovik.treasure.ui.main.trash

import android.os.Looper
import android.view.View
import app.filemanager.dialog.EmptyTrashDialog
import app.filemanager.dialog.RestoreFilesDialog
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.storage.MultiFileDeleteRequest
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInToken
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import androidx.fragment.app.DialogFragment
import cloud.elnovik.treasure.ui.view.CheckableImageView
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** The trash screen against the stub server: trashed files are listed, one is deleted for good, one restored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class TrashTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * Up to 200 rounds of main-looper idle plus 25 ms sleep. It returns quietly on timeout, so a
     * later assertion is what reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    /** Signs [email] in, trashes the [folders] and [files] made in the own storage's root, and opens Trash from the drawer. */
    private fun trashScreen(email: String, files: List<String>, folders: List<String> = emptyList()): TrashFragment {
        val dataManager = App.instance.dataManager
        val api = dataManager.restService
        val token = server.signedInToken(api, email)
        // Token and email are stored before the activity is built, so the screen starts signed in
        // as this account.
        dataManager.setTokenInfo(token)
        dataManager.userEmail = email
        // single() fails unless the account has exactly one storage.
        val storage = api.getStorages(token).blockingGet().storages.single()
        // Each folder is created under the root and deleted straight away, which puts it into the
        // trash.
        folders.forEach { api.deleteFolder(token, storage.uuid, api.createFolder(token, storage.uuid, it, storage.rootUuid).blockingGet().folderUuid).blockingGet() }
        val uuids = files.map { name ->
            val file = api.preUploadFile(token, storage.uuid, PreUploadFileRequest(storage.rootUuid, false, name, null, "text/plain", 3, false)).blockingGet().result
            // Sends the content to the URL and uuid that the pre-upload returned.
            api.updateS3Object(file.url, file.uuid!!, "text/plain", RequestBody.create(MediaType.get("text/plain"), byteArrayOf(1, 2, 3))).blockingGet()
            file.uuid!!
        }
        // All files go in one delete request. With no files, an empty list is still sent.
        api.deleteFiles(token, storage.uuid, storage.rootUuid, MultiFileDeleteRequest(uuids)).blockingGet()

        val activity = Robolectric.buildActivity(StorageActivity::class.java).setup().get()
        // Waits until the presenter has loaded storages before the Trash item is clicked.
        idleUntil { activity.presenter.storagesModel != null }
        activity.findViewById<View>(R.id.itemTrash).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The trash screen is the primary navigation fragment inside the nav host fragment.
        val trash = activity.supportFragmentManager.findFragmentById(R.id.fStorageNavHost)!!
            .childFragmentManager.primaryNavigationFragment as TrashFragment
        // Waits until every trashed file and folder is listed.
        idleUntil { trash.folderAdapter.itemCount == files.size + folders.size }
        return trash
    }

    @Test
    fun trashedFilesAreListedThenOneIsDeletedForGoodAndOneRestored() {
        val trash = trashScreen("ann@mail.test", listOf("a.txt", "b.txt"))
        val listed = trash.folderAdapter.getItems()
        // Sorted, because the listing order is not asserted.
        assertEquals(listOf("a.txt", "b.txt"), listed.map { it.name }.sorted())

        // Idles so the dialog is shown, finds it by its class's simple name as tag, and clicks its
        // tvFinish view. The cast fails if no dialog is shown under that tag.
        fun confirm(dialog: Class<out DialogFragment>) {
            shadowOf(Looper.getMainLooper()).idle()
            (trash.childFragmentManager.findFragmentByTag(dialog.simpleName) as DialogFragment)
                .requireView().findViewById<View>(R.id.tvFinish).performClick()
        }
        // The options sheet's "Delete permanently" and "Restore" hand the items to the screen, which asks first.
        trash.appendFolderItems(listOf(listed.first { it.name == "a.txt" }))
        confirm(EmptyTrashDialog::class.java)
        // The permanent delete must be done before the restore starts.
        idleUntil { trash.folderAdapter.getItems().map { it.name } == listOf("b.txt") }
        trash.refreshFolderItems(listOf(listed.first { it.name == "b.txt" }))
        confirm(RestoreFilesDialog::class.java)
        idleUntil { trash.folderAdapter.itemCount == 0 }

        assertEquals(0, trash.folderAdapter.itemCount)
        val api = App.instance.dataManager.restService
        val token = App.instance.dataManager.getTokenInfo()
        val storages = api.getStorages(token).blockingGet()
        val storage = storages.storages.single()
        // Page 0 with size 12 covers everything, since at most two items were trashed.
        val trashed = api.getTrashedFiles(token, storages.trashUuid, 0, 12, emptyMap()).blockingGet().contents
        assertEquals(emptyList<Any>(), trashed)
        val root = api.getFolderContents(token, storage.uuid, storage.rootUuid, 0, 12, emptyMap(), false, false).blockingGet().contents
        assertEquals(listOf("b.txt"), root.map { it.name })
    }

    @Test
    fun selectAllWithATrashedFolderListedChecksTheBox() {
        // One file and one folder are trashed, so the listing holds two items.
        val trash = trashScreen("bea@mail.test", listOf("a.txt"), listOf("docs"))
        assertEquals(listOf("a.txt", "docs"), trash.folderAdapter.getItems().map { it.name }.sorted())
        // Turns on multiple selection, which shows the select-all box.
        trash.requireView().findViewById<View>(R.id.civMultipleSeletion).performClick()
        val selectAll = trash.requireView().findViewById<CheckableImageView>(R.id.cbSelection)
        selectAll.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The selected files are expected to hold only a.txt, while the folder is still listed.
        assertEquals(listOf("a.txt"), trash.folderAdapter.getSelectedFiles().map { it.name })
        assertTrue(selectAll.isChecked)
    }
}
