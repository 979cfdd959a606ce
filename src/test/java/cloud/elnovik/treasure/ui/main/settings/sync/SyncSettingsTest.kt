/*
 * Checks the camera-upload settings screen against the stub server. A token is stored, read
 * permission is granted and one sync folder is added, all before SettingsActivity is built, so the
 * screen starts from that state. After navigating to the camera-upload destination, it expects
 * sync to show off. One click must store sync on, show the location and enqueue unique work
 * "upload_worker" tagged with SyncCheckWorker. The stored folder list must still hold just one
 * entry.
 */
package cloud.elnovik.treasure.ui.main.settings.sync

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.navigation.findNavController
import androidx.work.WorkManager
import app.sync.folders.SyncFolderRepository
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.workers.SyncCheckWorker
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInToken
import cloud.elnovik.treasure.ui.main.settings.SettingsActivity
import com.google.android.material.switchmaterial.SwitchMaterial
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

/** The camera-upload screen: switching sync on stores the setting and schedules the periodic sync check. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SyncSettingsTest {
    companion object {
        private val server = StubServer()

        // Before App.onCreate builds the client.
        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * Polls for up to ten seconds of wall-clock time, idling the main looper each round so posted
     * UI and callback work runs. On timeout, check throws IllegalStateException("timed out").
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun turningSyncOnWithAChosenFolderSchedulesTheSyncCheck() {
        val dataManager = App.instance.dataManager
        dataManager.setTokenInfo(server.signedInToken(dataManager.restService, "cam@mail.test"))
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        SyncFolderRepository(dataManager).addFolder("/storage/emulated/0/DCIM/Camera/")

        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findNavController(R.id.fSettingsNavHost).navigate(R.id.openCameraUpload)
        // Lets the navigation transaction finish so the camera-upload views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val sync = activity.findViewById<SwitchMaterial>(R.id.swSync)
        // the stored state is shown first: sync off, so the cellular switch is disabled
        waitFor { !activity.findViewById<View>(R.id.swAllowCellular).isEnabled }
        assertEquals(false, sync.isChecked)

        sync.performClick()
        // Also waits for the switch to be enabled again, so the screen has finished handling the
        // click before its state is asserted.
        waitFor { dataManager.getSync() && sync.isEnabled }
        assertTrue(sync.isChecked)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvLocation).visibility)
        // single() fails if the unique work was never enqueued or holds more than one entry.
        val check = WorkManager.getInstance(App.instance).getWorkInfosForUniqueWork("upload_worker").get().single()
        // WorkManager adds the worker class's name as a tag to every request, so this identifies
        // which worker the unique work runs.
        assertTrue(check.tags.contains(SyncCheckWorker::class.java.name))
        // the chosen folder is kept: no required folder was added for it
        assertEquals(1, dataManager.getSyncFolderEntities().blockingGet().size)
    }
}
