package app.crypto.format

import java.security.MessageDigest

class KeyManager {
    // Lazily created helpers
    val dkGenerator: PasswordKeyDeriver by lazy {
        PasswordKeyDeriver()
    }
    val dataCipher: AesGcmCipher by lazy {
        AesGcmCipher()
    }
    private val passwordConverter: PassConverter by lazy {
        PassConverter()
    }

    fun sha256Bytes(s: String): ByteArray = MessageDigest.getInstance("SHA-256")
        .digest(s.toByteArray())


    fun buildShareUrl(fileHandle: String): String {
        return "https://app.example/share/public/${fileHandle}"
    }

    /** A public link's parts for file uuid: fk sealed under the password, the password under fk; handed to callback on the main thread. */
    fun createLink(uuid: String, fk: String, password: String, callback: (ShareableLinkInfo) -> Unit) =
        ShareableLinkInfoTask(this, password, fk, uuid, callback).generate()


}
