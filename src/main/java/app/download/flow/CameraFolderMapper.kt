package app.download.flow

import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * Find the camera folder among the device folders and store it.
 *
 * @param parent the holder of the repository to store the camera folder in.
 */
class CameraFolderMapper(private val parent: SyncFolderUseCase) : Function<List<String>, Completable> {
    /**
     * The folder is stored while apply runs, before the returned Completable is subscribed.
     */
    override fun apply(deviceFolders: List<String>): Completable {
        deviceFolders.forEach {
            if (it.contains("DCIM") && it.contains("camera", ignoreCase = true)) {
                // Store the camera folder.
                parent.syncFolderRepository.addSyncFolder(it)
                // Stop at the first camera folder.
                return Completable.complete()
            }

        }
        // Also completes when the list is empty or no folder matches, storing nothing.
        return Completable.complete()
    }
}
