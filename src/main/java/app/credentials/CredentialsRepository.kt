package app.credentials

import cloud.elnovik.treasure.domain.model.user.UserCredentialsModel
import io.reactivex.Completable
import io.reactivex.Single
import javax.crypto.Cipher

/**
 * The sign-in credentials kept on the device for biometric sign-in, sealed by a cipher on a key
 * that only an authenticated user may use.
 */
interface CredentialsRepository {
    fun getEncryptionCipher(): Single<Cipher>
    fun getDecryptionCipher(): Single<Cipher>
    fun saveCredentials(username: String, password: String, cipher: Cipher): Completable
    fun getDecryptedCredentials(cipher: Cipher): Single<UserCredentialsModel>
    fun hasCredentials(): Single<Boolean>
    fun clearCredentials(): Completable
}
