/*
 * Keys sit in one static in-memory map for the life of the JVM, and they are plain software AES
 * keys whose getEncoded gives their bytes. Android's key store keeps keys across processes and
 * returns null from getEncoded. It also binds each key to its spec's purposes, block modes,
 * paddings and IV rules, which this generator drops, using only the key size and alias.
 */
package app.stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Stand-in for Android's "AndroidKeyStore" provider, which Robolectric doesn't have: software AES
 * keys made by KeyGenerator("AES", "AndroidKeyStore") from a KeyGenParameterSpec and kept in memory
 * under their alias, readable through KeyStore("AndroidKeyStore"). Call [install] before use.
 */
class AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "stand-in for the Android key store") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException("encoded keys are not kept")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("certificates are not kept")
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random: SecureRandom? = null

        override fun engineInit(random: SecureRandom?) =
            throw UnsupportedOperationException("a KeyGenParameterSpec is required")
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
            this.random = random
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) =
            throw UnsupportedOperationException("a KeyGenParameterSpec is required")
        override fun engineGenerateKey(): SecretKey {
            val spec = spec ?: throw IllegalStateException("not initialised")
            val key = KeyGenerator.getInstance("AES").apply {
                if (random != null) init(spec.keySize, random) else init(spec.keySize)
            }.generateKey()
            keys[spec.keystoreAlias] = key
            return key
        }
    }

    companion object {
        private val keys = ConcurrentHashMap<String, SecretKey>()

        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreStandIn())
        }
    }
}
