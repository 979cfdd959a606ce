/*
 * Drives the public link screen of a file against a stub server shared by the class. The screen is
 * reached either through the file's details dialog or through an options sheet, and the helpers
 * wait until the presenter has loaded the file before any control is used. Enabling the link makes
 * the screen generate a 48-character password, and Update writes the link to the server, which the
 * tests check on the server's node. The second test reopens the screen to read the password back,
 * changes the expiry, then turns the link off from the public links tab after a confirmation
 * dialog.
 */
package app.share

import android.content.ClipboardManager
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.storage.folder.presenter.OptionsFragment
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import cloud.elnovik.treasure.stub.server.pickDate
import cloud.elnovik.treasure.stub.server.sharedTab
import cloud.elnovik.treasure.stub.server.sheet
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import app.browser.fileinfo.FileDetailsInfoFragment
import app.filemanager.dialog.details.FileDetailsDialog
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.filesScreen
import cloud.elnovik.treasure.stub.server.find
import cloud.elnovik.treasure.stub.server.shown
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.ui.main.files.FileManagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** The public link of a file (H1): made from its details' Get link with a generated password, link and password shown and copied; read back by the owner from the sheet, its expiry changed, listed on the public links tab and disabled there. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PublicLinkTest {
    /**
     * One server for the class; each test uses account names of its own.
     */
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /** The file's details (as the options sheet opens them), then Get link: the public link screen once it has the file. */
    private fun getLink(files: FileManagerFragment): PublicSharingFragment {
        // A refresh first, so the list holds the file before its item is read.
        files.onRefresh()
        idleUntil { files.folderAdapter.itemCount == 1 }
        files.showFileDetails2(files.folderAdapter.getItems().single() as TreasureFileItemModel)
        shadowOf(Looper.getMainLooper()).idle()
        // last() takes the newest details dialog if more than one is attached.
        val details = files.childFragmentManager.fragments.filterIsInstance<FileDetailsDialog>().last()
        idleUntil { details.childFragmentManager.find<FileDetailsInfoFragment>()?.view != null }
        details.childFragmentManager.shown<FileDetailsInfoFragment>().requireView().findViewById<View>(R.id.bGetLink).performClick()
        idleUntil { details.childFragmentManager.find<PublicSharingFragment>()?.view != null }
        val link = details.childFragmentManager.shown<PublicSharingFragment>()
        // fileInfo is read until the read stops throwing, which marks the presenter as having
        // loaded the file.
        idleUntil { runCatching { (link.presenter as PublicLinkPresenter).fileInfo }.isSuccess }
        return link
    }

    private fun PublicSharingFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Idling the main looper after the click lets posted UI work finish before the next read.
     */
    private fun PublicSharingFragment.tap(id: Int) {
        requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aLinkIsMadeWithAGeneratedPasswordBothShownAndCopied() {
        server.activatedAccount("ann@mail.test", "secret-1")
        val files = filesScreen("ann@mail.test", "secret-1", "notes.txt" to "text/plain")
        val node = server.store.nodes.values.single { it.name == "notes.txt" }

        val link = getLink(files)
        // Turning the link switch on fills in a password and a link, which are polled for
        // together.
        link.tap(R.id.svPublicLink)
        assertTrue(idleUntil { link.text(R.id.etPassword).length == 48 && link.text(R.id.etPublicLink).isNotEmpty() })
        val password = link.text(R.id.etPassword)
        val clipboard = App.instance.getSystemService(ClipboardManager::class.java)
        link.tap(R.id.bPasswordCopy)
        // Each copy button replaces the clipboard's first item with its field's text.
        assertEquals(password, clipboard.primaryClip!!.getItemAt(0).text.toString())
        link.tap(R.id.bPublicLinkCopy)
        assertEquals(link.text(R.id.etPublicLink), clipboard.primaryClip!!.getItemAt(0).text.toString())
        link.tap(R.id.bUpdate)
        // Nothing reaches the server until Update; the node gets a link only then.
        assertTrue(idleUntil { node.link != null })
    }

    /** The options sheet's Public link on [name] in [list], once the screen has the file's details. */
    private fun linkFromSheet(list: OptionsFragment, name: String): PublicSharingFragment {
        // sheet() opens the options sheet for the named row; its public share button opens the
        // screen as a child of the list.
        list.sheet(name).requireView().findViewById<View>(R.id.bPublicShare).performClick()
        val link = list.childFragmentManager.shown<PublicSharingFragment>()
        idleUntil { runCatching { (link.presenter as PublicLinkPresenter).fileInfo }.isSuccess }
        return link
    }

    @Test
    fun theOwnerReadsThePasswordBackChangesTheExpiryFindsTheLinkListedAndDisablesIt() {
        server.activatedAccount("bob@mail.test", "secret-1")
        val files = filesScreen("bob@mail.test", "secret-1", "plan.txt" to "text/plain")
        val node = server.store.nodes.values.single { it.name == "plan.txt" }
        var link = linkFromSheet(files, "plan.txt")
        link.tap(R.id.svPublicLink)
        idleUntil { link.text(R.id.etPassword).length == 48 }
        val password = link.text(R.id.etPassword)
        link.tap(R.id.bUpdate)
        idleUntil { node.link != null }

        // reopened: the password read back; a new expiry
        idleUntil { files.onRefresh(); (files.folderAdapter.getItems().single() as TreasureFileItemModel).publicShare.enabled }
        link = linkFromSheet(files, "plan.txt")
        // The password saved earlier is shown again, not newly generated.
        assertTrue(idleUntil { link.text(R.id.etPassword) == password })
        link.tap(R.id.bExpireDate)
        pickDate(link.childFragmentManager, 2033, 2, 3)
        link.tap(R.id.bUpdate)
        // The date chosen in the picker must appear at the start of the expiry string the server
        // stores.
        assertTrue(idleUntil { node.link?.expiryDate?.startsWith("2033-03-03") == true })

        // the public links tab lists it; from there the link is turned off
        val shared = (files.requireActivity() as StorageActivity).sharedTab(R.string.nav_files_shared_links)
        // The public links tab lists exactly this one file.
        assertTrue(idleUntil { shared.folderAdapter.getItems().map { it.name } == listOf("plan.txt") })
        link = linkFromSheet(shared, "plan.txt")
        assertTrue(idleUntil { link.text(R.id.etPassword) == password })
        // Tapping the switch again turns the link off; Update then asks for confirmation, accepted
        // through the latest dialog's positive button.
        link.tap(R.id.svPublicLink)
        link.tap(R.id.bUpdate)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { node.link == null })
        // The tab does not drop the file on its own; a refresh reloads it from the server.
        shared.onRefresh()
        assertTrue(idleUntil { shared.folderAdapter.itemCount == 0 })
    }
}
