/*
 * Drives the transfers screen under Robolectric against a StubServer that both tests share. Each
 * test signs an account in, puts files on the file manager, opens the screen with the transfers
 * button and checks its download and upload tabs. tab pages the ViewPager2 to a LoadType and waits
 * for that type's list fragment to have a view. row waits until the adapter holds the named file
 * as the wanted model class, lays the list out and returns the row's view so its buttons can be
 * clicked. Rows change state asynchronously, so every check polls through idleUntil instead of
 * reading once.
 */
package app.ui.loads

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.loads.list.LoadsListFragment
import app.loads.ui.LoadsAdapter
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.DownloadCompletedItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadErrorItemModel
import cloud.elnovik.treasure.domain.model.load.UploadCompletedItemModel
import cloud.elnovik.treasure.domain.model.load.UploadErrorItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.LoadType
import cloud.elnovik.treasure.stub.server.MediaStandIn
import cloud.elnovik.treasure.stub.server.PickedFiles
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.sheet
import cloud.elnovik.treasure.stub.server.filesScreen
import cloud.elnovik.treasure.stub.server.forTests
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.laidOut
import cloud.elnovik.treasure.stub.server.shown
import cloud.elnovik.treasure.stub.server.uploadPicked
import org.junit.ClassRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** The transfers screen (T3), from the file manager's transfers button: both tabs list their rows and act on them. */
@RunWith(RobolectricTestRunner::class)
class TransfersActionsTest {
    /**
     * The server is held in the companion so the class rule built from it by forTests wraps every
     * test in the class, and both tests add accounts and files to the same store.
     */
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /** The list on the tab of [type], once the screen shows that tab. */
    private fun LoadsFragment.tab(type: LoadType): RecyclerView {
        // The page index is the LoadType's ordinal, so the pager's page order must follow the
        // enum's order; passing false switches pages at once with no scroll animation.
        requireView().findViewById<ViewPager2>(R.id.vpLoads).setCurrentItem(type.ordinal, false)
        // This is a local function rather than a value because the pager may create the page
        // fragment only after the switch, so the child fragments are looked up again on each call;
        // pages are told apart by the LoadType stored under KEY_LOAD_TYPE in their arguments.
        fun page() = childFragmentManager.fragments.filterIsInstance<LoadsListFragment>().filter { it.arguments?.get("KEY_LOAD_TYPE") == type }
        // singleOrNull yields null when no page or more than one page matches, so the wait goes on
        // until exactly one page for the type exists and has a view.
        idleUntil(60) { page().singleOrNull()?.view != null }
        // single throws if the number of matching pages changed after the wait.
        return page().single().requireView().findViewById(R.id.rvLoads)
    }

    /**
     * The cast throws ClassCastException if the list's adapter is not a LoadsAdapter.
     */
    private fun RecyclerView.loads() = (adapter as LoadsAdapter).loads

    /** The row of [name] on [list], once it shows as [T]. */
    private inline fun <reified T> RecyclerView.row(name: String): View {
        // The reified T lets the wait test the row's model class, so a row first seen as an error
        // model does not satisfy a wait for the completed model.
        idleUntil(60) { loads().any { it.fileName == name && it is T } }
        laidOut(this)
        // findViewHolderForAdapterPosition gives null for a row that is not bound, which the !!
        // turns into a NullPointerException; the position is found by name only, so if two rows
        // share a name the first one's view is returned.
        return findViewHolderForAdapterPosition(loads().indexOfFirst { it.fileName == name })!!.itemView
    }

    @Test
    fun bothTabsListTheirTransfersAndActOnThem() {
        val media = MediaStandIn.install()
        server.activatedAccount("ann@mail.test", "secret-1")
        val files = filesScreen("ann@mail.test", "secret-1", "plan.txt" to "text/plain", "late.txt" to "text/plain", "gone.txt" to "text/plain")
        // all three downloaded from their options sheets; late.txt and gone.txt are gone from the server meanwhile
        val late = server.store.nodes.values.single { it.name == "late.txt" }
        // Both nodes are kept in locals and removed from the store before any download starts, so
        // their downloads fail; late.txt is put back later under the same uuid.
        val gone = server.store.nodes.values.single { it.name == "gone.txt" }
        server.store.nodes -= listOf(late.uuid, gone.uuid)
        for (name in listOf("plan.txt", "late.txt", "gone.txt")) {
            // Each file's options sheet is opened and its download button is clicked: plan.txt
            // comes down and the other two end as error rows.
            files.sheet(name).requireView().findViewById<View>(R.id.bDownload).performClick()
        }

        // fabLoad opens the transfers screen as a child of the file manager's fragment, where
        // shown finds it.
        files.requireView().findViewById<View>(R.id.fabLoad).performClick()
        val screen = files.childFragmentManager.shown<LoadsFragment>()
        val downloads = screen.tab(LoadType.DOWNLOADS)
        downloads.row<DownloadCompletedItemModel>("plan.txt")
        // late.txt, retried once it is back, comes down; gone.txt's failed row is cancelled
        server.store.nodes[late.uuid] = late
        // late.txt is back in the store under its old uuid before its retry button is clicked, so
        // the retry can find it.
        downloads.row<DownloadErrorItemModel>("late.txt").findViewById<View>(R.id.bReload).performClick()
        downloads.row<DownloadCompletedItemModel>("late.txt")
        assertEquals("the text of late.txt", String(media.download("late.txt")!!))
        downloads.row<DownloadErrorItemModel>("gone.txt").findViewById<View>(R.id.bCancel).performClick()
        // The names are sorted before comparing, so the tab's row order does not matter; only
        // gone.txt's cancelled row is gone.
        assertTrue(idleUntil(60) { downloads.loads().map { it.fileName }.sorted() == listOf("late.txt", "plan.txt") })

        // the uploads tab lists the three; clear empties it
        val uploads = screen.tab(LoadType.UPLOADS)
        // All three names must show on the uploads tab as completed before clear is tapped.
        listOf("plan.txt", "late.txt", "gone.txt").forEach { uploads.row<UploadCompletedItemModel>(it) }
        // Clear asks for confirmation first; the latest dialog is taken from ShadowAlertDialog and
        // its positive button is pressed.
        screen.requireView().findViewById<View>(R.id.bClear).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The list empties asynchronously after the confirmation, so it is polled until it is
        // empty.
        assertTrue(idleUntil(60) { uploads.loads().isEmpty() })
    }

    /** An upload whose storage host can't be found fails on its own (T1): the next one still uploads, and nothing reaches the uncaught-exception handler. */
    @Test
    fun anUploadWhoseStorageHostIsNotFoundFailsAndTheNextGoesOn() {
        val uncaught = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // This replaces the process-wide default handler with one that records each throwable. The
        // list is locked because the handler may run on worker threads, and the old handler is
        // kept so it can be put back.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(uncaught) { uncaught += e } }
        try {
            server.activatedAccount("eve@mail.test", "secret-1")
            // lost.txt is marked unreachable in the store before the files screen opens and
            // anything is picked.
            server.store.unreachableUploads += "lost.txt"
            val files = filesScreen("eve@mail.test", "secret-1", "kept.txt" to "text/plain")
            // PickedFiles maps each name to a mime type and content, and here the content is the
            // name's own bytes.
            listOf("lost.txt", "last.txt").forEach { PickedFiles.files[it] = "text/plain" to it.toByteArray() }
            // Both files go up in one pick with lost.txt first, so last.txt completing shows the
            // queue goes on after a failed upload.
            files.uploadPicked("lost.txt", "last.txt")

            files.requireView().findViewById<View>(R.id.fabLoad).performClick()
            val uploads = files.childFragmentManager.shown<LoadsFragment>().tab(LoadType.UPLOADS)
            uploads.row<UploadErrorItemModel>("lost.txt")
            listOf("kept.txt", "last.txt").forEach { uploads.row<UploadCompletedItemModel>(it) }
            // The list is copied under the lock and compared with an empty list, so any throwable
            // that reached the handler appears in the failure message.
            assertEquals(emptyList<Throwable>(), synchronized(uncaught) { uncaught.toList() })
        } finally {
            // This runs in finally so the previous handler comes back even when an assertion
            // fails, and later tests in the process keep it.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
