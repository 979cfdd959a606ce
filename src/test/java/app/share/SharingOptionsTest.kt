package app.share

import android.view.View
import android.widget.EditText
import app.stubs.AndroidKeyStoreStandIn
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.stub.server.PickedFiles
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.filesScreen
import cloud.elnovik.treasure.stub.server.shown
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.pickDate
import cloud.elnovik.treasure.stub.server.shareOnScreen
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Sharing a file with e-mail addresses, a note and an expiry on the sharing options (H2). */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SharingOptionsTest {
    companion object {
        private val server = StubServer()

        @BeforeClass
        @JvmStatic
        fun hosts() {
            System.setProperty("treasure.api.url", server.start(0).url())
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.shutdown()
    }

    @Test
    fun aFileGoesToTwoAddressesWithANoteAndAnExpiryAndAWrongAddressIsRefused() {
        server.activatedAccount("ann@mail.test", "secret-1")
        val files = filesScreen("ann@mail.test", "secret-1", "a.txt" to "text/plain")
        val a = files.folderAdapter.getItems().single() as TreasureFileItemModel

        files.showShareDialog(emptyList(), a)
        val sharing = files.childFragmentManager.shown<SharingOptionsFragment>()
        // an address that is none is refused
        sharing.requireView().findViewById<EditText>(R.id.etEmail).setText("not-an-address")
        sharing.requireView().findViewById<View>(R.id.bAdd).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(App.instance.getString(R.string.auth_valid_email), ShadowToast.getTextOfLatestToast())
        sharing.requireView().findViewById<View>(R.id.bExpireDate).performClick()
        pickDate(sharing.childFragmentManager, 2031, 0, 15)
        shareOnScreen(sharing, "For the trip", "cid@mail.test", "dan@mail.test")
        val first = server.store.nodes.getValue(a.uuid)
        assertTrue(idleUntil { first.shares.size == 2 })
        assertEquals(listOf("cid@mail.test", "dan@mail.test"), first.shares.keys.toList())
        assertEquals("For the trip", first.notes)
        assertTrue(first.shares.values.all { it.expiryDate!!.startsWith("2031-01-15") })
    }
}
