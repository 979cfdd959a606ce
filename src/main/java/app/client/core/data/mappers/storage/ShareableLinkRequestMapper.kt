/*
 * Copies the seven fields of a shareable-link model unchanged into the request, in the order its
 * constructor takes them.
 */
package app.client.core.data.mappers.storage

import cloud.elnovik.treasure.data.models.storage.ShareableLinkRequest
import cloud.elnovik.treasure.domain.model.storage.storage.ShareableLinkModel

class ShareableLinkRequestMapper {
    fun toShareableLinkRequest(model: ShareableLinkModel) = with(model) {
        ShareableLinkRequest(encryptedPassword, expiryDate, iv, passwordHash, salt, slefk, url)
    }
}
