/*
 * Runs search from the storage screen's toolbar through to opening a hit in its folder. A folder
 * is created through the REST client and a file is uploaded into it from a registered content
 * provider; then the search activity is built from the intent the storage screen started, results
 * and filters are checked, and the result is handed back by hand, since Robolectric does not pass
 * results between activities it built separately. The storage screen must then show the folder
 * holding the hit, with the folder's name in its path bar.
 */
package app.search.files

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.SearchResultsFragment
import app.search.filter.SearchFilterFragment
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.stub.server.PickedFiles
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.clickRow
import cloud.elnovik.treasure.stub.server.find
import cloud.elnovik.treasure.stub.server.shown
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.shownScreen
import cloud.elnovik.treasure.stub.server.storageScreen
import cloud.elnovik.treasure.stub.server.texts
import cloud.elnovik.treasure.stub.server.upload
import cloud.elnovik.treasure.ui.main.files.FileManagerFragment
import cloud.elnovik.treasure.ui.main.search.SearchActivity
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

/** Search (F13) from the storage screen's toolbar: results, the filters, and a hit opened in its folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SearchTest {
    /**
     * One server for the class; the test uses account names of its own.
     */
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun aHitFoundWithTheFiltersOpensInTheFolderThatHoldsIt() {
        // The provider serves the entries of PickedFiles.files, so the file registered next can be
        // picked for upload.
        Robolectric.setupContentProvider(PickedFiles::class.java, PickedFiles.AUTHORITY)
        PickedFiles.files["taxes-2030.txt"] = "text/plain" to "paid".toByteArray()
        server.activatedAccount("ann@mail.test", "secret-1")
        val storage = storageScreen("ann@mail.test", "secret-1")
        val own = storage.presenter.storagesModel!!.providerStorages.first { it.provider == Provider.TCLOUD }
        // The folder is created directly through the app's REST client in the app's own storage,
        // and its uuid becomes the upload target.
        val papers = App.instance.dataManager.restService.createFolder(App.instance.dataManager.getTokenInfo(), own.uuid,
            "Papers", own.rootUuid).blockingGet().folderUuid
        storage.upload("taxes-2030.txt", folder = papers)

        storage.findViewById<View>(R.id.tvSearch).performClick()
        // Idling the main looper lets the click's posted work run, so the started activity is
        // recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val asked = shadowOf(storage).nextStartedActivityForResult
        assertEquals(103, asked.requestCode)
        // The search activity is built from the very intent the storage screen started.
        val search = Robolectric.buildActivity(SearchActivity::class.java, asked.intent).setup().get()
        val query = search.findViewById<EditText>(R.id.etSearch)
        query.setText("taxes")
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Returns null until the results fragment and its view exist, which the ?: 0 checks below
        // handle.
        fun results() = search.supportFragmentManager.find<SearchResultsFragment>()?.view?.findViewById<RecyclerView>(R.id.rvFiles)
        assertTrue(idleUntil { (results()?.adapter?.itemCount ?: 0) == 1 })

        // Filters: only favourites among encrypted files finds nothing; without favourites the hit is back
        fun filter(vararg boxes: Int) {
            shadowOf(search).clickMenuItem(R.id.filter)
            idleUntil { search.supportFragmentManager.find<SearchFilterFragment>()?.view != null }
            val filters = search.supportFragmentManager.shown<SearchFilterFragment>().requireView()
            boxes.forEach { filters.findViewById<CheckBox>(it).performClick() }
            filters.findViewById<View>(R.id.bApply).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        filter(R.id.cbEncrypted, R.id.cbFavorites)
        // With both boxes checked the list is empty and the info text shows the no-files message
        // instead.
        assertTrue(idleUntil { search.findViewById<TextView>(R.id.tvInfo).text == search.getString(R.string.no_files_found) })
        filter(R.id.cbFavorites)
        assertTrue(idleUntil { (results()?.adapter?.itemCount ?: 0) == 1 })

        results()!!.clickRow("taxes-2030.txt")
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        // receiveResult delivers the search activity's result intent to the storage screen, as the
        // system would do on a device.
        shadowOf(storage).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        assertTrue(idleUntil { (storage.shownScreen() as? FileManagerFragment)?.folderAdapter?.itemCount == 1 })
        val files = storage.shownScreen() as FileManagerFragment
        assertTrue("taxes-2030.txt" in files.folderAdapter.getItems().map { it.name })
        val path = files.requireView().findViewById<RecyclerView>(R.id.rvNavigation)
        // A fixed measure and layout make the path bar create its rows, so texts() can read them.
        path.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(144, View.MeasureSpec.EXACTLY))
        path.layout(0, 0, 1080, 144)
        assertTrue("Papers" in texts(path))
    }
}
