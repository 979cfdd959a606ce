/*
 * Runnable that, when run, passes the manager's uploadedEntities list as it stands at that moment
 * to the listener's onFinished.
 */
package app.upload.task

import cloud.elnovik.treasure.data.models.storage.load.UploadEntity

class SyncRunnable(
    private val manager: UploadTaskManager, entity: UploadEntity
) : Runnable {

    override fun run() {
        manager.listener.onFinished(manager.uploadedEntities)
    }
}
