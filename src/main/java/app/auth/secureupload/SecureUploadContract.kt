package app.auth.secureupload

import io.reactivex.Single

/**
 * A fetch result pairs the flag with an optional throwable, so a value can arrive together with an
 * error.
 */
interface SecureUploadContract {

    /**
     * Fetches secure upload.
     */
    fun fetchSecureUpload() : Single<Pair<Boolean, Throwable?>>

    /**
     * Updates secure upload.
     */
    fun updateSecureUpload(isEnabled : Boolean) : Single<Boolean>
}
