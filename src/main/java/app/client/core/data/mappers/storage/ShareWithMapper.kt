package app.client.core.data.mappers.storage

import cloud.elnovik.treasure.data.models.storage.ShareWithItemRequest
import cloud.elnovik.treasure.data.models.storage.ShareWithRequest
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel

/** The members a file is shared with (their wrapped file keys) and the note, as one request. */
class ShareWithMapper {
    fun toShareWithRequest(models: List<ShareWithModel>, notes: String) =
        ShareWithRequest(models.map { ShareWithItemRequest(it.efk, it.username, it.expiryDate) }, notes)
}
