package app.client.core.data.mappers.storage

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.data.models.storage.ShareWithItemRequest
import cloud.elnovik.treasure.data.models.storage.ShareWithRequest
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel

/** The members a file is shared with (each wrapped file key sent as Base64 of {"ciphertext": efk}) and the note, as one request. */
class ShareWithMapper {
    fun toShareWithRequest(models: List<ShareWithModel>, notes: String) =
        ShareWithRequest(models.map { ShareWithItemRequest(BaseView.encodeBase64("""{"ciphertext":"${it.efk}"}""".toByteArray()), it.username, it.expiryDate) }, notes)
}
