/*
 * Gathers key-related mappers and crypto helpers as lazy properties. Each is built once, on first
 * access, even across threads, and is then reused for the life of this KeyManager.
 */
package app.keys

import app.crypto.format.AesGcmCipher
import app.crypto.format.BlockSplitter
import app.crypto.format.EmptyMarker
import app.crypto.format.PasswordKeyDeriver

class KeyManager {
    // region Cipher and generator
    val dkGenerator: PasswordKeyDeriver by lazy { PasswordKeyDeriver() }
    private val rsaGenerator: EmptyMarker by lazy { EmptyMarker() }
    val emkMapper: EmkMapper by lazy { EmkMapper() }
    val erkMapper: ErkMapper by lazy { ErkMapper() }
    val kdfMapper: KdfMapper by lazy { KdfMapper() }
    private val rfcConverter: BlockSplitter by lazy { BlockSplitter() }
    val dataCipher: AesGcmCipher by lazy { AesGcmCipher() }
    // endregion


}
