package app.thumbnail

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.filesScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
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

    @Test
    fun anUploadedPdfIsListedWithItsFirstPageAsThumbnail() {
        server.activatedAccount("ann@mail.test", "secret-1")
        val files = filesScreen("ann@mail.test", "secret-1", "report.pdf" to "application/pdf")

        assertEquals(listOf("report.pdf"), files.folderAdapter.getItems().map { it.name })
        assertNotNull(server.store.nodes.values.single { it.name == "report.pdf" }.metadata)
    }
}
