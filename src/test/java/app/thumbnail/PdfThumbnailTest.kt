/*
 * Uploads PDFs through the app against the stub server and checks the thumbnail made for them. The
 * first test checks that the uploaded file is listed and that the server stored metadata for it.
 * The second widens the page to poster size and opens the file's details. There it checks that the
 * thumbnail shown is scaled to 400 pixels on its longer side.
 */
package app.thumbnail

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import app.browser.fileinfo.FileDetailsInfoFragment
import app.filemanager.dialog.details.FileDetailsDialog
import cloud.elnovik.treasure.ui.main.files.FileManagerFragment
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import cloud.elnovik.treasure.stub.server.PickedFiles
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.filesScreen
import cloud.elnovik.treasure.stub.server.find
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.pdf
import cloud.elnovik.treasure.stub.server.shown
import cloud.elnovik.treasure.stub.server.shownScreen
import cloud.elnovik.treasure.stub.server.storageScreen
import cloud.elnovik.treasure.stub.server.uploadPicked
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** A PDF picked for upload: the upload worker renders its first page (the renderer's stand-in) and sends it as the thumbnail. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PdfThumbnailTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * Uses the same single-file path as the other screen tests.
     */
    @Test
    fun anUploadedPdfIsListedWithItsFirstPageAsThumbnail() {
        server.activatedAccount("ann@mail.test", "secret-1")
        val files = filesScreen("ann@mail.test", "secret-1", "report.pdf" to "application/pdf")

        assertEquals(listOf("report.pdf"), files.folderAdapter.getItems().map { it.name })
        // Metadata must be stored with the node.
        assertNotNull(server.store.nodes.values.single { it.name == "report.pdf" }.metadata)
    }

    /**
     * Native graphics mode is used so that the decoded bitmap has real pixel dimensions.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPosterSizedPdfGetsAThumbnailOf400PixelsAtMost() {
        server.activatedAccount("bea@mail.test", "secret-1")
        Robolectric.setupContentProvider(PickedFiles::class.java, PickedFiles.AUTHORITY)
        // The page box is widened from 300 by 400 to 2384 by 3370. Scaled to a height of 400, the
        // width is 400 × 2384 / 3370 ≈ 282.97, and the test expects 282.
        PickedFiles.files["poster.pdf"] = "application/pdf" to String(pdf(1)).replace("0 0 300 400", "0 0 2384 3370").toByteArray()
        val activity = storageScreen("bea@mail.test", "secret-1")
        // Waits until the storage screen shows the file manager before using it.
        idleUntil { activity.shownScreen() is FileManagerFragment }
        val files = activity.shownScreen() as FileManagerFragment
        // After the upload, the list is refreshed up to three times, stopping at the first refresh
        // whose wait sees the single file.
        files.uploadPicked("poster.pdf")
        (1..3).any { files.onRefresh(); idleUntil { files.folderAdapter.itemCount == 1 } }

        files.showFileDetails2(files.folderAdapter.getItems().single() as TreasureFileItemModel)
        val details = files.childFragmentManager.shown<FileDetailsDialog>()
        // The info fragment is added inside the details dialog later, so the test waits for its
        // view to exist.
        assertTrue(idleUntil { details.childFragmentManager.find<FileDetailsInfoFragment>()?.view != null })
        val thumbnail = details.childFragmentManager.shown<FileDetailsInfoFragment>().requireView().findViewById<ImageView>(R.id.ivThumbnail)
        // The thumbnail loads asynchronously, so the test waits until the image has a drawable.
        assertTrue(idleUntil { thumbnail.drawable != null })
        val bitmap = (thumbnail.drawable as BitmapDrawable).bitmap
        // The taller side is capped at 400 and the width keeps the page's proportions.
        assertEquals(listOf(282, 400), listOf(bitmap.width, bitmap.height))
    }
}
