package app.data.load.impl

import android.net.Uri
import cloud.elnovik.treasure.core.extensions.decodeBytes
import cloud.elnovik.treasure.core.extensions.encodeBytes
import app.crypto.DataManager
import cloud.elnovik.treasure.data.mappers.keys.ElnovikKeyMapper
import cloud.elnovik.treasure.data.mappers.metadata.MetadataMapper
import queue.repository.BaseRepository
import app.thumbnail.ImageThumbnailSource
import cloud.elnovik.treasure.utils.metadata.MetadataUtilsFactory
import app.thumbnail.PdfThumbnailSource
import app.thumbnail.VideoThumbnailSource
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

open class MetadataUploadService(dataManager: DataManager) : BaseRepository(dataManager) {

    val elnovikKeyMapper: ElnovikKeyMapper by lazy { ElnovikKeyMapper() }

    val metadataMapper: MetadataMapper by lazy { MetadataMapper() }

    private val metadataUtilsFactory: MetadataUtilsFactory by lazy { MetadataUtilsFactory() }

    fun uploadEncryptedMetadata(
        uri: Uri,
        storageUuid: String,
        providerFileUuid: String?,
        efk: String,
        efkIv: String
    ) {
        val metadataSource = metadataUtilsFactory.createSource(uri, null)
        // With no metadata source or no thumbnail, the method returns quietly and sends nothing.
        val thumbnail = metadataSource?.thumbnail ?: return
        // The !! throws if no master key is loaded. This happens before the try, so the exception
        // reaches the caller.
        val masterKey = decodeBytes(elnovikKeyMapper.decryptResult(dataManager.getMasterKey()!!))
        val fileKey = decodeBytes(efk)
        val gcmIv = decodeBytes(efkIv)
        // Decrypts the file key with the master key
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val secretKeySpec = SecretKeySpec(masterKey, "AES")
        // 128 is the GCM tag length in bits. doFinal throws if the tag check fails, and that also
        // happens outside the try.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, GCMParameterSpec(128, gcmIv))
        val derivedKey = cipher.doFinal(fileKey)
        val derivedKeyText = encodeBytes(derivedKey)

        try {
            // Any source that is neither an image nor a video is cast to PdfThumbnailSource. Any
            // other type throws ClassCastException, which is caught below.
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
                        metadataSource.metadata,
                        derivedKeyText
                    )
                else ->
                    metadataMapper.buildMetadataRequest(
                        thumbnail,
                        (metadataSource as PdfThumbnailSource).metadata!!,
                        derivedKeyText
                    )
            }

            // A null providerFileUuid throws here, and the catch only prints it, so no metadata
            // update is sent.
            dataManager
                .updateFileMetadata(
                    dataManager.getTokenInfo(),
                    storageUuid,
                    providerFileUuid!!,
                    metadataRequest
                )
                .d()
        } catch (e: Exception) {
            // Failures after decryption are printed and not rethrown, so the caller cannot tell
            // whether the update happened.
            e.printStackTrace()
        }
    }
}
