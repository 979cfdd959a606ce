/*
 * Drives the file viewer under Robolectric. The stub server gets an activated account, the files
 * screen is built with one image and one PDF, and tapping a row opens a ViewerDialog whose pager
 * holds one page per file. The first test checks that the picture appears, then switches the pager
 * to the other page and waits for the PDF viewer to report three pages. The second test leaves the
 * image's page and comes straight back, then checks that the picture still arrives. Both tests
 * share the one server held in the companion.
 */
package app.viewer

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.video.PdfViewer
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.clickRow
import cloud.elnovik.treasure.stub.server.filesScreen
import cloud.elnovik.treasure.stub.server.find
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.page
import cloud.elnovik.treasure.stub.server.pictureShown
import cloud.elnovik.treasure.stub.server.shown
import com.github.barteksc.pdfviewer.PDFView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ui.viewer.dialog.ViewerDialog
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** The viewer (F9): a file tapped in the file manager is downloaded, decrypted and shown, an image as its picture, a PDF as its pages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ViewerTest {
    companion object {
        /**
         * One server serves the whole class, and each test registers its own e-mail on it.
         */
        private val server = StubServer()

        /**
         * Held as a JUnit class rule, so whatever forTests sets up runs once around all tests of
         * the class.
         */
        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun aTappedImageShowsItsPictureAndTheNextPageAPdfsPages() {
        server.activatedAccount("ann@mail.test", "secret-1")
        val files = filesScreen("ann@mail.test", "secret-1", "photo.png" to "image/png", "report.pdf" to "application/pdf")
        files.requireView().findViewById<RecyclerView>(R.id.rvFiles).clickRow("photo.png")
        // This test looks the dialog up through shown before checking the picture; the second test
        // uses find so it can act before the picture has come.
        val viewer = files.childFragmentManager.shown<ViewerDialog>()
        assertTrue(viewer.pictureShown())

        val pager = viewer.requireView().findViewById<ViewPager>(R.id.vpViewer)
        // With two files the pager has two pages, so 1 - currentItem switches between them: 0
        // becomes 1 and 1 becomes 0, whichever page the tap opened.
        pager.currentItem = 1 - pager.currentItem
        // The safe cast and null-safe calls keep idleUntil polling until the PDF page's viewer
        // exists, holds its PDFView and reports all three pages loaded.
        assertTrue(idleUntil { (viewer.page().viewer as? PdfViewer)?.findViewById<PDFView>(R.id.viewer)?.pageCount == 3 })
    }

    @Test
    fun aPageLeftWhileItsFileDownloadsShowsItsPictureWhenTheUserComesBack() {
        server.activatedAccount("bob@mail.test", "secret-1")
        val files = filesScreen("bob@mail.test", "secret-1", "photo.png" to "image/png", "report.pdf" to "application/pdf")
        files.requireView().findViewById<RecyclerView>(R.id.rvFiles).clickRow("photo.png")
        // to the next page and back before the picture has come
        val viewer = files.childFragmentManager.find<ViewerDialog>()!!
        val pager = viewer.requireView().findViewById<ViewPager>(R.id.vpViewer)
        val first = pager.currentItem
        // Both changes are made without idling in between, so the image's download is still
        // running when its page comes back.
        pager.currentItem = 1 - first
        pager.currentItem = first
        assertTrue(viewer.pictureShown())
    }
}
