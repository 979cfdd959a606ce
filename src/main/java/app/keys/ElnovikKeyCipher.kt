/*
 * Seals and opens key strings with AES-GCM, using a key from KeyStoreKeyProvider. encryptKey
 * encrypts, then serializeResult wraps the ciphertext and IV in JSON and encodes it. decryptResult
 * undoes those layers and then decrypts. Both ask the provider for the key with the same
 * arguments, so only strings sealed this way can be opened here.
 */
package app.keys

import app.crypto.KeyStoreKeyProvider
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.data.models.keys.EncryptResult
import cloud.elnovik.treasure.data.models.keys.EncryptResultLocal
import com.google.gson.Gson
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class ElnovikKeyCipher {

    private val elnovikKeyCipher: KeyStoreKeyProvider by lazy { KeyStoreKeyProvider() }

    fun serializeResult(encryptResult: EncryptResult): String {
        val encryptResultLocal = EncryptResultLocal(
            cipheredData = BaseView.encodeBase64(encryptResult.cipheredData),
            iv = encryptResult.iv
        )
        val encryptResultLocalSerialized = Gson().toJson(encryptResultLocal)
        return BaseView.encodeBase64(encryptResultLocalSerialized.toByteArray(Charsets.UTF_8))
    }

    /** [key] (Base64) sealed with the device key, in the form decryptResult reads. */
    fun encryptKey(key: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed, so the cipher picks one. It is read back from cipher.iv and stored
        // beside the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, elnovikKeyCipher.getOrCreateKey("GCM", "NoPadding"))
        return serializeResult(EncryptResult(cipher.doFinal(BaseView.toByteArrayDecode(key)), BaseView.encodeBase64(cipher.iv)))
    }

    fun decryptResult(encryptResultLocalSerialized: String): String {
        val encryptResultLocal = Gson().fromJson(
            BaseView.decodeBase64String(encryptResultLocalSerialized),
            EncryptResultLocal::class.java
        )
        val key = elnovikKeyCipher.getOrCreateKey("GCM", "NoPadding")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128-bit tag length must match the one used at encryption. A wrong key, a wrong IV or
        // altered data makes doFinal throw.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, BaseView.toByteArrayDecode(encryptResultLocal.iv)))
        return BaseView.encodeBase64(cipher.doFinal(BaseView.toByteArrayDecode(encryptResultLocal.cipheredData)))
    }
}
