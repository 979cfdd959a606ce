package app.sync

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.sync.SyncEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The records of which local media files were synced, as the sync chain keeps them through DataManager.
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SyncRecordsTest {

    @Test
    fun changedFileDropsItsRecordAndAGoneSyncRootForgetsAll() {
        val dataManager = App.instance.dataManager
        dataManager.saveSyncEntity(SyncEntity(null, "local-1", "remote-1", "a.jpg", 1000))
        dataManager.saveSyncEntity(SyncEntity(null, "local-2", "remote-2", "b.jpg", 2000))

        // a changed file loses its record before it is uploaded again (SyncFilePreUploadTask)
        dataManager.transferDao.deleteSyncFile("local-1")
        assertEquals(listOf("local-2"), dataManager.getSyncEntities().map { it.fileLocalUuid })

        // the sync root folder is gone on the server: every file counts as new again
        dataManager.clearEvdaLin()
        assertEquals(0, dataManager.getSyncEntities().size)
    }
}
