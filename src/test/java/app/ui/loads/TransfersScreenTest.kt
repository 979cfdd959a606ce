/*
 * Checks that a staged upload reaches the server and then shows as completed on the transfers
 * screen, using the app's own upload manager and worker against a StubServer. The test stages
 * plan.txt, then shows LoadsFragment as a dialog on a bare activity with the upload operation in
 * its arguments. It pumps the main looper until the worker is done and the server holds the file.
 * Only then does it read the uploads page's adapter and its bound row.
 */
package app.ui.loads

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.data.load.impl.UploadLoadManager
import app.loads.list.LoadsListFragment
import app.loads.ui.LoadsAdapter
import app.mapping.StorageMapper
import app.storage.folder.presenter.FolderPresenter
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.load.UploadCompletedItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class TransfersScreenTest {
    /**
     * The server lives in the companion so forTests can wrap it as a class rule for every test in
     * the class.
     */
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * A picked file staged for upload starts the upload worker; the transfers screen, opened on its
     * uploads tab, lists the file and shows it completed once the server holds it.
     */
    @Test
    fun aStagedUploadIsListedOnTheUploadsTabAndCompletes() {
        val dataManager = App.instance.dataManager
        val api = dataManager.restService
        server.signedInAccount("tabs@mail.test")
        // The TCLOUD storage is taken from the mapped list, and first throws if the account has
        // none.
        val storage = StorageMapper().mapStorages(api.getStorages(dataManager.getTokenInfo()).blockingGet())
            .providerStorages.first { it.provider == Provider.TCLOUD }
        // The file is written to the app's cache dir so the upload can read it through its file
        // Uri, with its size taken from the written file.
        val file = File(App.instance.cacheDir, "plan.txt").apply { writeText("the plan") }
        UploadLoadManager.getInstance(dataManager).startUpload(
            listOf(FileData(Uri.fromFile(file).toString(), "plan.txt", "text/plain", file.length(), 0)), storage.rootUuid, storage, true)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // key_operation carries the ordinal of TransferType.UPLOAD, and the assertion below
        // expects this to open the pager on page 1.
        val screen = LoadsFragment().apply { arguments = bundleOf("key_operation" to FolderPresenter.TransferType.UPLOAD.ordinal) }
        screen.show(activity.supportFragmentManager, "loads")
        val until = System.currentTimeMillis() + 60_000
        // The loop stops once no upload_worker is left and the server has a node named plan.txt,
        // or after 60 seconds. A timeout does not fail here; the assertions below do.
        while ((App.instance.hasWork("upload_worker") || server.store.nodes.values.none { it.name == "plan.txt" })
            && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            // Idling runs the tasks posted to the main looper, and the short sleep gives
            // WorkManager's threads time to move on between rounds.
            Thread.sleep(20)
        }
        // One more idle delivers anything posted during the last round of the loop.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, screen.requireView().findViewById<ViewPager2>(R.id.vpLoads).currentItem)
        // The page is matched on the string form of KEY_LOAD_TYPE, so it is found whether the
        // argument holds the enum or its name.
        val uploads = screen.childFragmentManager.fragments.filterIsInstance<LoadsListFragment>()
            .single { it.arguments?.get("KEY_LOAD_TYPE").toString() == "UPLOADS" }
        val list = uploads.requireView().findViewById<RecyclerView>(R.id.rvLoads)
        val loads = (list.adapter as LoadsAdapter).loads
        // indexOfFirst gives -1 when plan.txt is missing, which makes the next line throw.
        val position = loads.indexOfFirst { it.fileName == "plan.txt" }
        assertTrue(loads[position] is UploadCompletedItemModel)
        list.scrollToPosition(position)
        // Scrolling and then idling makes sure the row's view holder is bound before
        // findViewHolderForAdapterPosition asks for it.
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("plan.txt", row.findViewById<TextView>(R.id.tvContentName).text.toString())
        // The row counts as done on screen when ivDone is visible.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivDone).visibility)
    }
}
