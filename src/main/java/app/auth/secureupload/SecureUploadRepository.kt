/*
 * Keeps the secure-upload flag cached in DataManager in step with the server. Updating sends the
 * new value and caches the server's answer, and fetching reads the user and caches its flag.
 */
package app.auth.secureupload

import app.crypto.DataManager
import queue.repository.BaseRepository
import io.reactivex.Single

class SecureUploadRepository(dataManager: DataManager) : BaseRepository(dataManager),
    SecureUploadContract {
    /**
     * Updates secure upload.
     */
    override fun updateSecureUpload(isEnabled: Boolean): Single<Boolean> {
        // The cache is set from the response's secureUpload, not from isEnabled, so it holds the
        // value the server accepted.
        return dataManager.restService.enableSecureUpload(userId, isEnabled).map {
            dataManager.setSecureUploadEnabled(it.secureUpload)
            it.secureUpload
        }
            .withSingleErrorHandling()
    }

    /**
     * Fetches secure upload.
     */
    override fun fetchSecureUpload(): Single<Pair<Boolean, Throwable?>> {
        return dataManager.getUser(userId).withSingleErrorHandling().map<Pair<Boolean, Throwable?>> {
            dataManager.setSecureUploadEnabled(it.secureUpload)
            Pair(it.secureUpload, null)
        }
            .onErrorReturn { e -> Pair(dataManager.isSecureUploadEnabled(), e) }
    }

}
