/*
 * Checks the file details dialog and its tabs against a stub server shared by the class. A file is
 * first shared through the real sharing screen, and the test waits until both the server's node
 * and the list item report the members, because the details dialog is given the list item. Child
 * fragments, the decrypted thumbnail and list rows all appear asynchronously, so every step polls
 * with idleUntil before reading views. The activity test bypasses the UI and calls the app's REST
 * service directly to create download entries, then compares the tab's row count with the server's
 * own log.
 */
package app.filemanager.dialog.details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.fileinfo.FileDetailsInfoFragment
import app.file.activity.ActivityFragment
import app.share.SharingOptionsFragment
import app.sharing.members.dialog.SharedMembersDialog
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.filesScreen
import cloud.elnovik.treasure.stub.server.find
import cloud.elnovik.treasure.stub.server.shown
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.laidOut
import cloud.elnovik.treasure.stub.server.shareOnScreen
import cloud.elnovik.treasure.stub.server.signedInToken
import cloud.elnovik.treasure.stub.server.texts
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** A file's details (F8): name and decrypted thumbnail; its members' chip opens the members listed (members without an expiry too). */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FileDetailsTest {
    /**
     * One server for the whole class; each test uses account names of its own.
     */
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun detailsShowTheFileAndItsMembersChipListsThem() {
        server.activatedAccount("ann@mail.test", "secret-1")
        val files = filesScreen("ann@mail.test", "secret-1", "photo.png" to "image/png")
        files.showShareDialog(emptyList(), files.folderAdapter.getItems().single() as TreasureFileItemModel)
        shareOnScreen(files.childFragmentManager.shown<SharingOptionsFragment>(), "", "cid@mail.test", "dan@mail.test")
        val node = server.store.nodes.values.single { it.name == "photo.png" }
        // Both conditions are needed: the server must hold two shares, and the item the dialog
        // receives must list two members, or the members dialog could show fewer.
        idleUntil { node.shares.size == 2 && (files.folderAdapter.getItems().single() as TreasureFileItemModel).sharedWith.size == 2 }

        // The item is read again from the adapter after the wait, so it carries the refreshed
        // member list.
        files.showFileDetails2(files.folderAdapter.getItems().single() as TreasureFileItemModel)
        val details = files.childFragmentManager.shown<FileDetailsDialog>()
        // The info fragment is attached after the dialog shows, so its view is polled before
        // shown() is used.
        assertTrue(idleUntil { details.childFragmentManager.find<FileDetailsInfoFragment>()?.view != null })
        val info = details.childFragmentManager.shown<FileDetailsInfoFragment>()
        assertEquals("photo.png", info.requireView().findViewById<TextView>(R.id.tvFileName).text.toString())
        // The thumbnail is decrypted in the background; a non-null drawable means that step has
        // finished.
        assertTrue(idleUntil { info.requireView().findViewById<ImageView>(R.id.ivThumbnail).drawable != null })

        // the members' chip: its share button
        info.requireView().findViewById<View>(R.id.rlShareIcon).findViewById<View>(R.id.bShareIconButton).performClick()
        assertTrue(idleUntil { info.childFragmentManager.find<SharedMembersDialog>()?.view?.findViewById<RecyclerView>(R.id.rvSharedMembers)?.adapter?.itemCount == 2 })
        val members = info.childFragmentManager.shown<SharedMembersDialog>()
        val list = members.requireView().findViewById<RecyclerView>(R.id.rvSharedMembers)
        // laidOut forces a layout so the rows exist for texts(); containsAll leaves the row order
        // unchecked.
        assertTrue(texts(laidOut(list)).containsAll(listOf("cid@mail.test", "dan@mail.test")))
    }

    @Test
    fun theActivityTabListsEachOfTheOwnersEntriesOnce() {
        server.activatedAccount("eve@mail.test", "secret-1")
        val files = filesScreen("eve@mail.test", "secret-1", "notes.txt" to "text/plain")
        val file = files.folderAdapter.getItems().single() as TreasureFileItemModel
        val node = server.store.nodes.values.single { it.name == "notes.txt" }
        // shared with fay, who downloads it 20 times; then its owner downloads it 10 times
        files.showShareDialog(emptyList(), file)
        shareOnScreen(files.childFragmentManager.shown<SharingOptionsFragment>(), "", "fay@mail.test")
        idleUntil { node.shares.size == 1 }
        // The app's own REST client and stored token are used directly, so each download is a real
        // request to the stub server.
        val api = App.instance.dataManager.restService
        val fay = server.signedInToken(api, "fay@mail.test")
        // Twenty downloads by the recipient through the shared-file endpoint, which the owner's
        // tab must not count.
        repeat(20) { api.getSharedFileDownload(fay, node.uuid).blockingGet() }
        repeat(10) { api.getFileDownload(App.instance.dataManager.getTokenInfo(), node.storage, node.uuid).blockingGet() }
        // The expected count is taken from the server's log for the owner rather than fixed at 10,
        // so any other entries logged for the owner are included.
        val own = node.activities.count { it.username == "eve@mail.test" }

        files.showFileDetails2(file)
        val details = files.childFragmentManager.shown<FileDetailsDialog>()
        // Tab index 1 is the one that brings up ActivityFragment.
        details.requireView().findViewById<TabLayout>(R.id.tlDetails).getTabAt(1)!!.select()
        assertTrue(idleUntil { details.childFragmentManager.find<ActivityFragment>()?.view != null })
        val list = details.childFragmentManager.shown<ActivityFragment>().requireView().findViewById<RecyclerView>(R.id.rvActivity)
        idleUntil { laidOut(list).adapter!!.itemCount == own }
        // The poll above has no assertion of its own; this line gives the failure message if the
        // count never matched.
        assertEquals(own, list.adapter!!.itemCount)
    }
}
