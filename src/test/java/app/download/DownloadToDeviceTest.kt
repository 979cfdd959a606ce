package app.download

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.share.SharingOptionsFragment
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.stub.server.MediaStandIn
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.clickRow
import cloud.elnovik.treasure.stub.server.sheet
import cloud.elnovik.treasure.stub.server.downloadOnSheet
import cloud.elnovik.treasure.stub.server.filesScreen
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.shareOnScreen
import cloud.elnovik.treasure.stub.server.sharedTab
import cloud.elnovik.treasure.stub.server.shown
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.viewer.dialog.ViewerDialog
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** Download to the device (T2): the worker fetches, decrypts and stores a file, own or shared by another account. */
@RunWith(RobolectricTestRunner::class)
class DownloadToDeviceTest {
    /**
     * The server object lives as long as the class, so each test signs in with account names of
     * its own.
     */
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun anOwnAndASharedFileAreDownloadedAsTheirOriginals() {
        val media = MediaStandIn.install()
        server.activatedAccount("ann@mail.test", "secret-1")
        server.activatedAccount("bob@mail.test", "secret-2")
        // ann shares a file with bob
        val ann = filesScreen("ann@mail.test", "secret-1", "from-ann.txt" to "text/plain")
        // single() fails unless the listing holds exactly the one uploaded file.
        val note = ann.folderAdapter.getItems().single() as TreasureFileItemModel
        ann.showShareDialog(emptyList(), note)
        shareOnScreen(ann.childFragmentManager.shown<SharingOptionsFragment>(), "", "bob@mail.test")
        // Without this wait the recipient's shared list could be loaded before the share exists on
        // the server.
        idleUntil { server.store.nodes.getValue(note.uuid).shares.isNotEmpty() }

        // bob: his own file from the file manager's options sheet
        val files = filesScreen("bob@mail.test", "secret-2", "mine.txt" to "text/plain")
        // The row's options sheet must be open before downloadOnSheet acts on it.
        files.sheet("mine.txt")
        assertEquals("the text of mine.txt", files.downloadOnSheet(media, "mine.txt"))

        // and ann's from the viewer's options, opened from Shared -> shared with me
        val shared = (files.requireActivity() as StorageActivity).sharedTab(R.string.nav_files_shared_with_me)
        shared.requireView().findViewById<RecyclerView>(R.id.rvFiles).clickRow("from-ann.txt")
        // Clicking the row opens the viewer rather than a sheet, so the viewer's own options
        // button opens the sheet used next.
        val viewer = shared.childFragmentManager.shown<ViewerDialog>()
        viewer.requireView().findViewById<View>(R.id.bOptions).performClick()
        assertEquals("the text of from-ann.txt", viewer.downloadOnSheet(media, "from-ann.txt"))
    }

    @Test
    fun aNameWithoutADotThatHoldsTheWordTreasureIsSavedUnderThatName() {
        val media = MediaStandIn.install()
        server.activatedAccount("cy@mail.test", "secret-3")
        val files = filesScreen("cy@mail.test", "secret-3", "treasure map" to "text/plain")
        files.sheet("treasure map")
        // This is the same sheet path as the own-file download above, with a name that has a space
        // and no dot.
        assertEquals("the text of treasure map", files.downloadOnSheet(media, "treasure map"))
    }
}
