/*
 * Supplies 256-bit AES keys held in the Android Keystore under two fixed aliases, one general and
 * one that needs user authentication. Each public method loads the keystore and returns the stored
 * key for its alias when one exists. Otherwise it builds a KeyGenParameterSpec for encryption and
 * decryption with the caller's block mode and padding, and generates the key inside the keystore.
 */
package app.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import java.security.KeyStore

class KeyStoreKeyProvider {
    companion object {
        private const val DEFAULT_KEY_NAME = "elnovik_key"
        private const val BIOMETRIC_KEY_NAME = "biometric_key"
        private const val UDS_ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val UDS_AES = KeyProperties.KEY_ALGORITHM_AES
        private const val PURPOSE_ENCRYPT_DECRYPT =
            KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
    }

    /**
     * Block mode and padding apply only when the key is generated; an existing key under the alias
     * keeps the settings it was created with.
     */
    fun getOrCreateKey(blockMode: String, encryptionPadding: String): SecretKey {
        // The AndroidKeyStore instance must be loaded with a null parameter before getKey can read
        // entries.
        return KeyStore.getInstance(UDS_ANDROID_KEY_STORE).let { ks ->
            ks.load(null)
            ks.getKey(DEFAULT_KEY_NAME, null) as SecretKey?
                ?: getKeyInstance(blockMode, encryptionPadding)
        }
    }

    private fun getKeyInstance(blockMode: String, encryptionPadding: String): SecretKey {
        val spec = KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME, PURPOSE_ENCRYPT_DECRYPT).run {
            setBlockModes(blockMode)
            setEncryptionPaddings(encryptionPadding)
            setKeySize(256)
            build()
        }
        return KeyGenerator.getInstance(UDS_AES, UDS_ANDROID_KEY_STORE).run {
            init(spec)
            generateKey()
        }
    }

    fun getBiometricKey(
        forceNew: Boolean, blockMode: String, encryptionPadding: String
    ): SecretKey {
        return KeyStore.getInstance(UDS_ANDROID_KEY_STORE).let { ks ->
            ks.load(null)
            // forceNew skips the lookup, so a new key is generated under the same alias.
            val key = if (forceNew) null else ks.getKey(BIOMETRIC_KEY_NAME, null) as SecretKey?
            key ?: getBiometricEnabledKey(blockMode, encryptionPadding)
        }
    }

    private fun getBiometricEnabledKey(blockMode: String, encryptionPadding: String): SecretKey {
        val spec =
            KeyGenParameterSpec.Builder(BIOMETRIC_KEY_NAME, PURPOSE_ENCRYPT_DECRYPT).run {
                setBlockModes(blockMode)
                setEncryptionPaddings(encryptionPadding)
                setKeySize(256)
                // Cipher operations with this key fail until the user has authenticated.
                setUserAuthenticationRequired(true)
                build()
            }
        return KeyGenerator.getInstance(UDS_AES, UDS_ANDROID_KEY_STORE).run {
            init(spec)
            generateKey()
        }
    }
}
