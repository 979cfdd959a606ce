/*
 * Builds and sends media metadata with a thumbnail key for an uploaded file. It picks a thumbnail
 * source for the file's URI and turns the ciphered data in the encryption result back into plain
 * bytes using the decrypted master key. It then builds a metadata request suited to the source
 * type and posts it for the uuid in the pre-upload response. It reads the response and encryption
 * result under the keys PreUploadTask and PreUploadBulkTask fill.
 */
package app.upload.task

import android.net.Uri
import app.keys.ElnovikKeyCipher
import media.metadata.MetadataRequestBuilder
import app.signin.presenter.BaseView.Companion.decodeToBytes
import app.signin.presenter.BaseView.Companion.encodeToString
import app.signin.presenter.BaseView.Companion.log
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import app.thumbnail.ImageThumbnailSource
import app.thumbnail.PdfThumbnailSource
import app.thumbnail.ThumbnailSource
import app.thumbnail.VideoThumbnailSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.keys.EncryptResult
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class UploadMetaDataTask : BaseTask() {
    init {
        name = "UploadMetaDataTask"
    }
    override fun doExecute(param: TaskParams): TaskResult<Any> {
        val uploadEntity = param.get2<UploadEntity>("UPLOAD_ENTITY")!!
        val preUploadRes = param.get2<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!
        val encryptResult = param.get2<EncryptResult>("ENCYPTION_RESULT")!!
        val base64Key = encryptResult.cipheredData.encodeToString()


        val dataManager = App.instance.dataManager

        val metadata = MetadataRequestBuilder()

        var thumbnailSrc: ThumbnailSource<*>? = null


        val uri = Uri.parse(uploadEntity.uri)
        // Sources are tried in a fixed order, video, then image, then PDF, and the first that
        // reports support is used; if none does, no metadata is sent and DATA is returned as is.
        val videoSrc = VideoThumbnailSource(uri, uploadEntity.mimeType)

        if (videoSrc.isSupported()){
            thumbnailSrc = videoSrc
        }
        else{
            val imageSrc =  ImageThumbnailSource(uri)
            if (imageSrc.isSupported()){
                thumbnailSrc = imageSrc
            }
            else{
                val pdfSrc = PdfThumbnailSource(uri)
                if (pdfSrc.isSupported()){
                    thumbnailSrc = pdfSrc
                }
            }
        }

        // Runs only when a source was chosen; if that source yields no thumbnail, the task returns
        // a null result instead of the DATA param.
        thumbnailSrc?.let { thumbnailSrc ->

            val bitmap = thumbnailSrc.getThumbnail() ?: return TaskResult(null)

            val elnovikKeyCipher = ElnovikKeyCipher()
            val masterKey = dataManager.getMasterKey()
            val keyRsa = elnovikKeyCipher.decryptResult(masterKey!!)

            val plainKey = keyRsa.decodeToBytes()
            val ivBytes = encryptResult.iv.decodeToBytes()
            val data = base64Key.decodeToBytes()

            // AES-GCM with a 128-bit tag and the stored IV decrypts the ciphered data with the
            // master key bytes; a wrong key, IV or data makes doFinal throw AEADBadTagException.
            val decryptedData = encryptResult.let { result ->
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val secretKey = SecretKeySpec(plainKey, "AES")
                val gcmParameterSpec = GCMParameterSpec(128, ivBytes)
                cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec)
                cipher.doFinal(data)
            }
            val thumbnailKey = decryptedData.encodeToString()

            // The else branch can cast to PdfThumbnailSource because only the three source types
            // are ever assigned; images use the EXIF builder with the loaded image, the others
            // their own metadata.
            val metaData = when (thumbnailSrc){

                is ImageThumbnailSource -> metadata.buildExifMetadataRequest(bitmap, thumbnailSrc.loadImage(), thumbnailKey)
                is VideoThumbnailSource -> {metadata.buildMetadataRequest(bitmap, thumbnailSrc.getMetadata(), thumbnailKey) }
                else -> { metadata.buildMetadataRequest(bitmap, (thumbnailSrc as PdfThumbnailSource).getMetadata()!!, thumbnailKey) }
            }

            log(name , "Sending metadata ${uploadEntity.fileName}" )
            // Needs a non-null uuid in the pre-upload result; the call blocks until the server
            // accepts the metadata or fails.
            dataManager.restService.updateMediaMetadata(
                token = dataManager.getTokenInfo(),
                storageUuid = uploadEntity.storageUuid,
                fileUuid = preUploadRes.result.uuid!!,
                metadata = metaData
            ).blockingAwait()

            log(name , "Sending metadata finished ${uploadEntity.fileName}" )
        }
        return TaskResult(param.get2<Any>("DATA"))
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("UPLOAD_ENTITY") &&
                params.hasKey("PREUPLOAD_RESPONSE") &&
                params.hasKey("ENCYPTION_RESULT")
    }
}
