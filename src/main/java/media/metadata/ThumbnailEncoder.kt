/*
 * Encrypts a bitmap into a thumbnail request entry. The bitmap is compressed to JPEG at quality
 * 100, Base64-encoded without line wraps, and encrypted under the key from fk. The ciphertext and
 * iv are then stored next to a plain size string, and PreviewDecoder reverses these steps.
 */
package media.metadata

import android.graphics.Bitmap
import app.signin.presenter.BaseView.Companion.encode
import app.signin.presenter.BaseView.Companion.toKey
import cloud.elnovik.treasure.data.models.media.MetadataDataRequest
import cloud.elnovik.treasure.data.models.media.ThumbnailItemRequest
import java.io.ByteArrayOutputStream

class ThumbnailEncoder {

    private val cipherHolder = CipherHolder()
    
    fun encodeThumbnail(bitmap: Bitmap, fk: String): ThumbnailItemRequest {
        // For example, a 320 by 240 bitmap gives "320x240", which is sent unencrypted.
        val size = "${bitmap.width}x${bitmap.height}"
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val encryptResult = cipherHolder.cipher.encryptText(
            plainText = android.util.Base64.encodeToString(byteArrayOutputStream.toByteArray(), android.util.Base64.NO_WRAP),
            key = fk.toKey(),
        )
        val encodedData = MetadataDataRequest(
            cipherText = encryptResult.cipheredData.encode(),
            iv = encryptResult.iv,
        )

        return ThumbnailItemRequest(
            size = size,
            data = encodedData,
        )
    }
}
