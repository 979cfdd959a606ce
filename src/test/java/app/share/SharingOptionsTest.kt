/*
 * Drives the files screen against the shared stub server and checks what the server keeps after
 * sharing through the sharing options screen. Sharing is reached from a single file, from a row's
 * sheet and from a multiple selection, and members are then edited from the file details. Each
 * test activates a new account, opens the files screen with its picked files and clicks through
 * the views. It then polls with idleUntil until the stored node shows the expected shares, note
 * and expiry. Dates go through pickDate, whose month argument is zero-based, as the expected date
 * strings show.
 */
package app.share

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.browser.fileinfo.FileDetailsInfoFragment
import app.browser.folder.FolderContentOptionsDialog
import app.sharing.members.dialog.SharedMembersDialog
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.stub.server.PickedFiles
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.clickRow
import cloud.elnovik.treasure.stub.server.laidOut
import cloud.elnovik.treasure.stub.server.sheet
import cloud.elnovik.treasure.stub.server.texts
import cloud.elnovik.treasure.stub.server.filesScreen
import cloud.elnovik.treasure.stub.server.forTests
import cloud.elnovik.treasure.stub.server.shown
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.pickDate
import cloud.elnovik.treasure.stub.server.shareOnScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Sharing files with e-mail addresses, a note and an expiry on the sharing options (H2), one or several at once; the members dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SharingOptionsTest {
    companion object {
        /**
         * One stub server serves every test in the class, so each test signs up its own address to
         * keep its files apart from the others'.
         */
        private val server = StubServer()

        /**
         * As a class rule, the rule returned by forTests wraps the whole class rather than each
         * test.
         */
        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun aFileGoesToTwoAddressesWithANoteAndAnExpiryAndAWrongAddressIsRefused() {
        server.activatedAccount("ann@mail.test", "secret-1")
        val files = filesScreen("ann@mail.test", "secret-1", "a.txt" to "text/plain")
        // The screen holds only the one picked file, so single() both checks that and fetches it.
        val a = files.folderAdapter.getItems().single() as TreasureFileItemModel

        // The empty list is passed along with the one item to open the sharing options for that
        // item alone.
        files.showShareDialog(emptyList(), a)
        val sharing = files.childFragmentManager.shown<SharingOptionsFragment>()
        // an address that is none is refused
        sharing.requireView().findViewById<EditText>(R.id.etEmail).setText("not-an-address")
        sharing.requireView().findViewById<View>(R.id.bAdd).performClick()
        // Waits for the toast, because the check behind the Add button answers asynchronously.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(App.instance.getString(R.string.auth_valid_email), ShadowToast.getTextOfLatestToast())
        sharing.requireView().findViewById<View>(R.id.bExpireDate).performClick()
        // Months are zero-based here: 2031, 0, 15 is expected back as an expiry starting with
        // 2031-01-15.
        pickDate(sharing.childFragmentManager, 2031, 0, 15)
        shareOnScreen(sharing, "For the trip", "cid@mail.test", "dan@mail.test")
        // The node is fetched once by the file's uuid, and its shares are polled afterwards.
        val first = server.store.nodes.getValue(a.uuid)
        assertTrue(idleUntil { first.shares.size == 2 })
        // The addresses are expected as share keys in the same order they were entered.
        assertEquals(listOf("cid@mail.test", "dan@mail.test"), first.shares.keys.toList())
        assertEquals("For the trip", first.notes)
        // Every share must carry the picked expiry, so a null expiry fails through the !! rather
        // than the comparison.
        assertTrue(first.shares.values.all { it.expiryDate!!.startsWith("2031-01-15") })
    }

    @Test
    fun anAddressThatIsPartOfTheOwnersIsAccepted() {
        // The owner's address contains the shared address as a substring, and the share must still
        // go through.
        server.activatedAccount("jann@mail.test", "secret-1")
        val files = filesScreen("jann@mail.test", "secret-1", "note.txt" to "text/plain")
        files.sheet("note.txt").requireView().findViewById<View>(R.id.bShare).performClick()
        // An empty note is allowed.
        shareOnScreen(files.childFragmentManager.shown<SharingOptionsFragment>(), "", "ann@mail.test")
        // The node is found by its name because this test never reads the file's uuid.
        assertTrue(idleUntil { server.store.nodes.values.single { it.name == "note.txt" }.shares.keys == setOf("ann@mail.test") })
    }

    @Test
    fun twoFilesSelectedAreSharedFromTheSheetTogether() {
        server.activatedAccount("bea@mail.test", "secret-1")
        val files = filesScreen("bea@mail.test", "secret-1", "plan.txt" to "text/plain", "trip.txt" to "text/plain")
        // Turns on multiple selection so that the row clicks below select rows instead of opening
        // them.
        files.requireView().findViewById<View>(R.id.civMultipleSeletion).performClick()
        listOf("plan.txt", "trip.txt").forEach { files.requireView().findViewById<RecyclerView>(R.id.rvFiles).clickRow(it) }
        files.requireView().findViewById<View>(R.id.fabFilesOptions).performClick()
        files.childFragmentManager.shown<FolderContentOptionsDialog>().requireView().findViewById<View>(R.id.bShare).performClick()

        shareOnScreen(files.childFragmentManager.shown<SharingOptionsFragment>(), "Both", "cid@mail.test")
        // Both nodes are collected once, and the wait then polls their shares.
        val both = server.store.nodes.values.filter { it.name in setOf("plan.txt", "trip.txt") }
        // One share action must give each selected file exactly the one member.
        assertTrue(idleUntil { both.all { it.shares.keys == setOf("cid@mail.test") } })
    }

    @Test
    fun theMembersDialogOfTheDetailsRemovesOneMemberAndChangesTheOthersExpiry() {
        server.activatedAccount("dan@mail.test", "secret-1")
        val files = filesScreen("dan@mail.test", "secret-1", "members.txt" to "text/plain")
        files.sheet("members.txt").requireView().findViewById<View>(R.id.bShare).performClick()
        shareOnScreen(files.childFragmentManager.shown<SharingOptionsFragment>(), "", "cid@mail.test", "eve@mail.test")
        val node = server.store.nodes.values.single { it.name == "members.txt" }
        // Waits for both the server and the listed item to report two members, so the details
        // screen opens with the shares already known.
        idleUntil { node.shares.size == 2 && (files.folderAdapter.getItems().single() as TreasureFileItemModel).sharedWith.size == 2 }

        files.sheet("members.txt").requireView().findViewById<View>(R.id.bDetails).performClick()
        val info = files.childFragmentManager.shown<FileDetailsInfoFragment>()
        // The members dialog opens from the button inside the share icon block of the details.
        info.requireView().findViewById<View>(R.id.rlShareIcon).findViewById<View>(R.id.bShareIconButton).performClick()
        val members = info.childFragmentManager.shown<SharedMembersDialog>()
        val list = members.requireView().findViewById<RecyclerView>(R.id.rvSharedMembers)
        // Waits until the members list has loaded both rows before clicking inside them.
        idleUntil { list.adapter?.itemCount == 2 }
        // clickRow with a view id clicks that button inside the row showing the address.
        list.clickRow("eve@mail.test", R.id.bExpireDate)
        pickDate(members.childFragmentManager, 2032, 5, 1)
        // 2032, 5, 1 with a zero-based month is expected as 2032-06-01.
        assertTrue(idleUntil { node.shares["eve@mail.test"]?.expiryDate?.startsWith("2032-06-01") == true })
        list.clickRow("cid@mail.test", R.id.bRemove)
        assertTrue(idleUntil { node.shares.keys == setOf("eve@mail.test") })
        // Only texts containing an @ are kept, so after the removal the laid-out list must show
        // eve's address alone.
        assertEquals(listOf("eve@mail.test"), texts(laidOut(list)).filter { "@" in it })
    }
}
