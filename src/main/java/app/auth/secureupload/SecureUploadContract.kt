package app.auth.secureupload

import u0.a.o

/**
 * A fetch result pairs the flag with an optional throwable, so a value can arrive together with an
 * error.
 */
interface SecureUploadContract {

    /**
     * Fetches secure upload.
     */
    fun fetchSecureUpload() : o<Pair<Boolean, Throwable?>>

    /**
     * Updates secure upload.
     */
    fun updateSecureUpload(isEnabled : Boolean) : o<Boolean>
}
