/*
 * Drives the Shared screen with two accounts on one stub server. Ann's files screen starts with a
 * photo and a text file, and only the photo is shared with Bob through the sharing-options
 * fragment. Once the server's store shows a share on that node, Ann's "my shared" tab must list
 * just the photo. Bob's storage screen must list it under "shared with me", and tapping the row
 * must open a ViewerDialog that shows the picture.
 */
package cloud.elnovik.treasure.ui.main.shared

import android.view.View
import android.widget.ImageView
import android.os.Looper
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import org.robolectric.Shadows.shadowOf
import app.browser.fileinfo.FileDetailsInfoFragment
import app.filemanager.dialog.details.FileDetailsDialog
import app.share.PublicLinkPresenter
import app.share.PublicSharingFragment
import app.share.SharingOptionsFragment
import app.video.ImageViewer
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.stub.server.clickRow
import cloud.elnovik.treasure.stub.server.pictureShown
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.filesScreen
import cloud.elnovik.treasure.stub.server.find
import cloud.elnovik.treasure.stub.server.shown
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.shareOnScreen
import cloud.elnovik.treasure.stub.server.sharedTab
import cloud.elnovik.treasure.stub.server.storageScreen
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ui.viewer.dialog.ViewerDialog
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** The Shared screen's tabs (F11): what one account shared, and what the other got and opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SharedListTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * Waits until the adapter holds any item, then returns names in adapter order. An empty tab
     * only yields its list once idleUntil stops waiting.
     */
    private fun SharedFragment.listed(): List<String> {
        idleUntil { folderAdapter.itemCount > 0 }
        return folderAdapter.getItems().map { it.name }
    }

    @Test
    fun myAndSharedWithMeTabsListWhatOneAccountSharedWithTheOtherWhoOpensIt() {
        server.activatedAccount("ann@mail.test", "secret-1")
        server.activatedAccount("bob@mail.test", "secret-2")
        // Each pair is a file name and its MIME type.
        val files = filesScreen("ann@mail.test", "secret-1", "photo.png" to "image/png", "notes.txt" to "text/plain")
        val photo = files.folderAdapter.getItems().single { it.name == "photo.png" } as TreasureFileItemModel
        files.showShareDialog(emptyList(), photo)
        shareOnScreen(files.childFragmentManager.shown<SharingOptionsFragment>(), "", "bob@mail.test")
        // Waits on the server side so that neither account's tab loads before the share exists.
        idleUntil { server.store.nodes.getValue(photo.uuid).shares.isNotEmpty() }
        val ann = files.requireActivity() as StorageActivity
        // An exact list, so the unshared notes.txt must not appear.
        assertEquals(listOf("photo.png"), ann.sharedTab(R.string.nav_my_shared_files).listed())

        // The second screen signs in as Bob in the same App instance.
        val bob = storageScreen("bob@mail.test", "secret-2")
        val received = bob.sharedTab(R.string.nav_files_shared_with_me)
        assertEquals(listOf("photo.png"), received.listed())

        // opened, it is decrypted with the file key the server re-wrapped for bob
        received.requireView().findViewById<RecyclerView>(R.id.rvFiles).clickRow("photo.png")
        assertTrue(received.childFragmentManager.shown<ViewerDialog>().pictureShown())
    }
}
