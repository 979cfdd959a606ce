/*
 * Seals and opens the stored sign-in credentials in two steps. First a cipher is made; then the
 * caller hands that same cipher to saveCredentials or getDecryptedCredentials. The store holds
 * Gson JSON of the cipher text and the IV, both Base64 without line breaks. The plain JSON inside
 * holds the username and the password.
 */
package app.credentials

import android.security.keystore.KeyProperties
import android.util.Base64
import app.crypto.DataManager
import app.crypto.KeyStoreKeyProvider
import cloud.elnovik.treasure.data.models.CredentialsCipheredLocalModel
import cloud.elnovik.treasure.data.models.CredentialsLocalModel
import cloud.elnovik.treasure.domain.model.user.UserCredentialsModel
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

/**
 * Seals the credentials with AES-GCM on the biometric key of the device key store and keeps the
 * sealed text and its IV in the DataManager.
 */
class CredentialsRepositoryImpl(private val dataManager: DataManager) : CredentialsRepository {
    private val keyProvider = KeyStoreKeyProvider()
    private val gson = Gson()

    /** A new key is made for every encryption, so credentials sealed before can't be opened again. */
    override fun getEncryptionCipher(): Single<Cipher> = Single.fromCallable {
        Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, biometricKey(true)) }
    }

    override fun getDecryptionCipher(): Single<Cipher> = Single.fromCallable {
        // Fails the Single when nothing is stored, since the IV is needed before decryption can
        // start.
        val sealed = storedCredentials() ?: throw IllegalStateException("No credentials stored")
        Cipher.getInstance(TRANSFORMATION).apply {
            // The stored IV and a 128-bit tag length must match the ones used when sealing.
            init(Cipher.DECRYPT_MODE, biometricKey(false), GCMParameterSpec(128, decode(sealed.iv)))
        }
    }

    override fun saveCredentials(username: String, password: String, cipher: Cipher): Completable =
        Completable.fromCallable {
            val plain = gson.toJson(CredentialsLocalModel(username, password)).toByteArray(Charsets.UTF_8)
            // The IV is read from the cipher after doFinal; it was chosen when the cipher was
            // initialised, and it is stored for the decryption cipher.
            val sealed = CredentialsCipheredLocalModel(encode(cipher.doFinal(plain)), encode(cipher.iv))
            dataManager.setCredentials(gson.toJson(sealed))
        }

    override fun getDecryptedCredentials(cipher: Cipher): Single<UserCredentialsModel> = Single.fromCallable {
        val sealed = storedCredentials() ?: throw IllegalStateException("No credentials stored")
        // doFinal checks the GCM tag, so altered text or a cipher on another key throws and fails
        // the Single.
        val plain = String(cipher.doFinal(decode(sealed.cipheredText)), Charsets.UTF_8)
        gson.fromJson(plain, CredentialsLocalModel::class.java).let { UserCredentialsModel(it.username, it.password) }
    }

    /**
     * True while any sealed value is stored, even if its key has been replaced since.
     */
    override fun hasCredentials(): Single<Boolean> = Single.fromCallable { dataManager.getCredentials() != null }

    override fun clearCredentials(): Completable = Completable.fromAction { dataManager.setCredentials(null) }

    private fun storedCredentials() =
        dataManager.getCredentials()?.let { gson.fromJson(it, CredentialsCipheredLocalModel::class.java) }

    /**
     * forceNew is true only for encryption; decryption uses the existing key.
     */
    private fun biometricKey(forceNew: Boolean) =
        keyProvider.getBiometricKey(forceNew, KeyProperties.BLOCK_MODE_GCM, KeyProperties.ENCRYPTION_PADDING_NONE)

    private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    private fun decode(text: String) = Base64.decode(text, Base64.NO_WRAP)

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
    }
}
