/*
 * Holds one AES-GCM cipher instance, which ThumbnailEncoder uses to encrypt thumbnails.
 */
package media.metadata

import app.crypto.format.AesGcmCipher

class CipherHolder {
    val cipher = AesGcmCipher()
}
