/*
 * Builds an encrypted metadata request from a file's thumbnail and uploads it.
 * uploadEncryptedMetadata creates a thumbnail source for the URI and recovers the master key
 * through ElnovikKeyCipher. It then uses AES-GCM to decrypt the per-file key and passes the result
 * as text to MetadataRequestBuilder with source-specific metadata. The upload blocks the calling
 * thread until the request completes.
 */
package app.data.load.impl

import android.net.Uri
import app.core.common.data.util.extensions.bytesToString as encodeBytes
import app.core.common.data.util.extensions.stringToBytes as decodeBytes
import app.crypto.DataManager
import app.keys.ElnovikKeyCipher
import media.metadata.MetadataRequestBuilder
import queue.repository.BaseRepository
import app.thumbnail.ImageThumbnailSource
import app.thumbnail.ThumbnailSourceFactory
import app.thumbnail.PdfThumbnailSource
import app.thumbnail.VideoThumbnailSource
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

open class MetadataUploadService(dataManager: DataManager) : BaseRepository(dataManager) {

    val elnovikKeyCipher: ElnovikKeyCipher by lazy { ElnovikKeyCipher() }

    val metadataMapper: MetadataRequestBuilder by lazy { MetadataRequestBuilder() }

    private val metadataUtilsFactory: ThumbnailSourceFactory by lazy { ThumbnailSourceFactory() }

    fun uploadEncryptedMetadata(
        uri: Uri,
        storageUuid: String,
        providerFileUuid: String?,
        efk: String,
        efkIv: String
    ) {
        val metadataSource = metadataUtilsFactory.createSource(uri, null)
        // Returns early without uploading when the factory produces no source for the URI or the
        // source has no thumbnail.
        val thumbnail = metadataSource?.getThumbnail() ?: return
        // A stored master key is required, because a null from getMasterKey throws before any
        // decryption.
        val masterKey = elnovikKeyCipher.decryptResult(dataManager.getMasterKey()!!).decodeBytes()
        val fileKey = efk.decodeBytes()
        val gcmIv = efkIv.decodeBytes()
        // Decrypts the file key with the master key
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val secretKeySpec = SecretKeySpec(masterKey, "AES")
        // The tag length is 128 bits and efkIv supplies the nonce. A wrong key, IV or altered efk
        // makes doFinal throw AEADBadTagException, and since that happens outside the try block it
        // reaches the caller.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, GCMParameterSpec(128, gcmIv))
        val derivedKey = cipher.doFinal(fileKey)
        val derivedKeyText = derivedKey.encodeBytes()

        try {
            // Images use the EXIF builder with the loaded image, and other sources use
            // buildMetadataRequest. The else branch casts to PdfThumbnailSource, so any other
            // source type throws ClassCastException, which the catch below absorbs.
            val metadataRequest = when (metadataSource) {
                is ImageThumbnailSource ->
                    metadataMapper.buildExifMetadataRequest(
                        thumbnail,
                        metadataSource.loadImage(),
                        derivedKeyText
                    )
                is VideoThumbnailSource ->
                    metadataMapper.buildMetadataRequest(
                        thumbnail,
                        metadataSource.getMetadata(),
                        derivedKeyText
                    )
                else ->
                    metadataMapper.buildMetadataRequest(
                        thumbnail,
                        (metadataSource as PdfThumbnailSource).getMetadata()!!,
                        derivedKeyText
                    )
            }

            // providerFileUuid is nullable in the signature but asserted here, so a null throws
            // inside the try and is only printed.
            dataManager.restService
                .updateMediaMetadata(
                    dataManager.getTokenInfo(),
                    storageUuid,
                    providerFileUuid!!,
                    metadataRequest
                )
                .blockingAwait()
        } catch (e: Exception) {
            // Failures while building or sending the request are printed and swallowed, so the
            // caller cannot tell that the upload did not happen.
            e.printStackTrace()
        }
    }
}
