/*
 * Checks that the recent list shows files just uploaded. A token for a new account and its email
 * are set in the app's data manager, two files are uploaded to the root with preUploadFile and
 * then updateS3Object, and a RecentFragment is added to a plain AppCompatActivity. The test idles
 * the main looper until the adapter holds two items or ten seconds of wall time pass, lays the
 * list out at 720 by 1280, and compares the two names and the empty-state group's visibility.
 */
package cloud.elnovik.treasure.ui.main.recent

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInToken
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** The recent list (the storage screen's first page) through its presenter, paged from the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RecentFragmentTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * Collects every TextView's text depth first, so the rows' names can be found without knowing
     * the row layout.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theRecentListShowsTheFilesJustUploaded() {
        val dataManager = App.instance.dataManager
        val api = dataManager.restService
        dataManager.setTokenInfo(server.signedInToken(api, "ann@mail.test"))
        dataManager.userEmail = "ann@mail.test" // as sign-in keeps it: the cached pages are the user's
        val token = dataManager.getTokenInfo()
        val storage = api.getStorages(token).blockingGet().storages.single()
        for (name in listOf("notes.txt", "plan.pdf")) {
            // Each file is first announced with preUploadFile, which gives its upload URL and
            // uuid, then its three bytes are put there with updateS3Object.
            val file = api.preUploadFile(token, storage.uuid, PreUploadFileRequest(storage.rootUuid, true, name, "efk", "text/plain", 3, false)).blockingGet().result
            api.updateS3Object(file.url, file.uuid!!, "text/plain", RequestBody.create(MediaType.get("text/plain"), byteArrayOf(1, 2, 3))).blockingGet()
        }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = RecentFragment()
        // commitNow attaches the fragment at once, so its view exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<ViewGroup>(R.id.rvFiles)
        // A deadline 10 seconds away; each round idles the main looper and sleeps 10 ms so the
        // loading off the main thread can finish.
        val end = System.currentTimeMillis() + 10_000
        while (fragment.folderAdapter.itemCount < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)

        // Only the two names are kept and sorted, so row order and the rows' other texts don't
        // affect the check.
        assertEquals(listOf("notes.txt", "plan.pdf"), texts(list).filter { it == "notes.txt" || it == "plan.pdf" }.sorted())
        // gEmpty being gone means the empty state is hidden once items arrived.
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.gEmpty).visibility)
    }
}
