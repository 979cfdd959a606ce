package app.crypto.format

import java.security.MessageDigest

class KeyManager {
    // Lazily created helpers
    private val dkGenerator: PasswordKeyDeriver by lazy {
        PasswordKeyDeriver()
    }
    private val dataCipher: AesGcmCipher by lazy {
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


}
