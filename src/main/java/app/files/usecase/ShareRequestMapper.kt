package app.files.usecase

import app.signin.presenter.BaseView.Companion.decodeToBytes
import app.signin.presenter.BaseView.Companion.encode
import cloud.elnovik.treasure.data.models.storage.MutliFileItemRequest
import cloud.elnovik.treasure.data.models.storage.ShareWithItemRequest
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithData
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import io.reactivex.functions.Function

class ShareRequestMapper(private val storageUuid: String, private val params: ShareFilesCallable) :
    Function<ShareWithData, MutliFileItemRequest> {
    override fun apply(shareWithData: ShareWithData): MutliFileItemRequest {
        val fileFk = shareWithData.fk

        // Appends one entry per public key to the input's own list: fk is encrypted with that key
        // after Base64-decoding it, and the params expiry date is attached.
        shareWithData.pubKeys.forEach { pubKey ->
            shareWithData.shareWithModels.add(
                ShareWithModel(
                    params.owner.rsaCipher.encrypt(fileFk,
                        pubKey.pubKey.decodeToBytes()),
                    pubKey.username,
                    params.params.expiryDate)
            )
        }

        shareWithData.shareWithModels.union(params.params.existingMembers)

        // Each request carries every entry in shareWithModels, new ones included, as
        // {"ciphertext":"<efk>"} encoded to bytes and then Base64; efk is inserted unescaped.
        val items = shareWithData.shareWithModels.map { shareWithModel ->
            ShareWithItemRequest(
                efk = """{"ciphertext":"${shareWithModel.efk}"}""".toByteArray().encode(),
                username = shareWithModel.username,
                expiryDate = shareWithModel.expiryDate
            )
        }

        return MutliFileItemRequest(storageUuid, items)
    }
}
