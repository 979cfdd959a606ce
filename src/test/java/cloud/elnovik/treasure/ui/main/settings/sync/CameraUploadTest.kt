package cloud.elnovik.treasure.ui.main.settings.sync

import android.Manifest
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.testing.WorkManagerTestInitHelper.ExecutorsMode
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.stub.server.MediaStandIn
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.activatedAccount
import cloud.elnovik.treasure.stub.server.idleUntil
import cloud.elnovik.treasure.stub.server.settingsOnScreen
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** Camera upload (T4): with sync on, new photos in the device's MediaStore go up encrypted into the camera folder. */
@RunWith(RobolectricTestRunner::class)
class CameraUploadTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    @Test
    fun twoNewPhotosAreUploadedEncryptedIntoTheCameraFolder() {
        // the OS runs the app's work on its own threads: constraints and periods are met when the test says so
        WorkManagerTestInitHelper.initializeTestWorkManager(App.instance, Configuration.Builder().build(), ExecutorsMode.PRESERVE_EXECUTORS)
        // getTestDriver is only non-null once the test WorkManager is initialised, which the line
        // above does.
        val driver = WorkManagerTestInitHelper.getTestDriver(App.instance)!!
        // Keeps only entries whose state is not finished, so work that has already run is neither
        // waited on nor released again.
        fun work(name: String) = WorkManager.getInstance(App.instance).getWorkInfosForUniqueWork(name).get().filter { !it.state.isFinished }
        fun runAsTheOs(name: String) {
            // Waits until the app has enqueued unique work under this name; releasing before that
            // would find nothing to release.
            idleUntil(60) { work(name).isNotEmpty() }
            work(name).forEach { driver.setAllConstraintsMet(it.id); driver.setPeriodDelayMet(it.id) }
        }
        val media = MediaStandIn.install()
        // Each photo has its own size and fill byte, so an uploaded node can be matched back to
        // its plain bytes by name.
        val photos = listOf("IMG_1.jpg" to ByteArray(3000) { 1 }, "IMG_2.jpg" to ByteArray(5000) { 2 })
        photos.forEach { (name, bytes) -> media.takePhoto(name, bytes) }
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        server.activatedAccount("cam@mail.test", "secret-1")

        // Settings -> Camera upload -> sync on
        val settings = settingsOnScreen("cam@mail.test", "secret-1")
        settings.findViewById<View>(R.id.bSync).performClick()
        // The switch is looked up with a nullable type because it may not exist yet; clicking it
        // before it is enabled would not reach the sync setting.
        idleUntil(60) { settings.findViewById<View?>(R.id.swSync)?.isEnabled == true }
        settings.findViewById<SwitchMaterial>(R.id.swSync).performClick()
        assertTrue(idleUntil(60) { App.instance.dataManager.getSync() })

        // the periodic check runs, then the sync worker it schedules
        runAsTheOs("upload_worker")
        runAsTheOs("multi_sync_worker")
        // Nodes whose bytes are null are not counted, so a node that exists without content is not
        // yet an upload.
        fun uploaded() = server.store.nodes.values.filter { it.name.startsWith("IMG_") && it.bytes != null }
        idleUntil(120) { uploaded().size == 2 }
        // Repeats the condition as an assertion, because the wait's result is not checked on the
        // line above.
        assertEquals(2, uploaded().size)
        // the device folder's name, under the account's camera folder
        val folder = server.store.nodes.getValue(uploaded().first().parent!!)
        assertEquals("Camera", folder.name)
        assertTrue(server.store.nodes.getValue(folder.parent!!).name.startsWith("My Photos and Videos"))
        uploaded().forEach { node ->
            val plain = photos.single { it.first == node.name }.second
            assertEquals(folder.uuid, node.parent)
            // ISO-8859-1 maps each byte to one char, so this is a byte-for-byte search. For IMG_1
            // it looks for 64 bytes of 0x01 in the stored content.
            assertFalse(String(node.bytes!!, Charsets.ISO_8859_1).contains(String(plain.copyOf(64), Charsets.ISO_8859_1)))
        }
    }
}
