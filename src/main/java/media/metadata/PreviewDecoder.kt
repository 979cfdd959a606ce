/*
 * Reverses the upload path for a media preview. It decodes the metadata JSON, recovers the content
 * key from efk, and uses that key to decrypt the thumbnail and tag blobs. The content key is
 * unwrapped with RSA when rsaKey is given, and otherwise with AES-GCM under mk. The thumbnail and
 * tags are decrypted independently, each falling back to null on failure, so a model can hold one
 * without the other. Empty metadata returns an all-null model before efk is read.
 */
package media.metadata

import android.graphics.BitmapFactory
import android.util.Base64
import app.crypto.format.AesGcmCipher
import app.crypto.format.RsaCipher
import app.signin.presenter.BaseView.Companion.decode
import app.signin.presenter.BaseView.Companion.toKey
import cloud.elnovik.treasure.data.models.media.MediaPreviewResponse
import cloud.elnovik.treasure.domain.model.media.MediaDataCiphered
import cloud.elnovik.treasure.domain.model.media.MediaPreviewModel
import cloud.elnovik.treasure.domain.model.media.metadata.MediaMetadataDecrypted
import com.google.gson.Gson

class PreviewDecoder {
    private val rsaCipher: RsaCipher by lazy { RsaCipher() }
    private val dataCipher: AesGcmCipher by lazy { AesGcmCipher() }
    private val tagsParser: TagsParser = TagsParser()

    fun decodePreview(response: MediaPreviewResponse, mk: String, rsaKey: String?): MediaPreviewModel {
        if (response.metadata.isNullOrEmpty()) {
            return MediaPreviewModel(
                decryptedThumbnail = null,
                decryptedTags = null,
            )
        } else {
            val metadata = Gson().fromJson(response.metadata.decode(), MediaMetadataDecrypted::class.java)
            // The content key is either RSA-wrapped or encrypted with the master key
            val contentKey = Gson().fromJson(response.efk.decode(), MediaDataCiphered::class.java).let { data ->
                if (rsaKey != null) {
                    // Failures while recovering the content key are not caught, so they propagate
                    // out of decodePreview, unlike the per-field failures below.
                    rsaCipher.decrypt(data.ciphertext, rsaKey)
                } else {
                    dataCipher.decryptText(data.ciphertext, mk.toKey(), data.iv)
                }
            }

            val thumbnailBase64: String? = try {
                // Only the first thumbnail is used; a null or empty list throws and is turned into
                // null by the catch.
                metadata.thumbnails!![0].let {
                    dataCipher.decryptText(
                        cipheredText = it.data.ciphertext,
                        key = contentKey.toKey(),
                        iv = it.data.iv,
                    )
                }
            } catch (e: Exception) {
                null
            }

            val tags: HashMap<String, String>? = try {
                metadata.tags!!.let {
                    val tagsJson =
                        dataCipher.decryptText(
                            cipheredText = it.data.ciphertext,
                            key = contentKey.toKey(),
                            iv = metadata.tags!!.data.iv,
                        ).decode()
                    tagsParser.parseTags(tagsJson)
                }
            } catch (e: Exception) {
                null
            }

            val thumbnail = try {
                // The decrypted text is the Base64 JPEG produced by ThumbnailEncoder. A null or
                // malformed string fails here, yielding a null bitmap, and undecodable image bytes
                // make BitmapFactory return null.
                val decodedString = Base64.decode(thumbnailBase64, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            } catch (e: Exception) {
                e.message
                null
            }

            return MediaPreviewModel(
                decryptedThumbnail = thumbnail,
                decryptedTags = tags,
            )
        }
    }
}
