/*
 * Turns each server entry of username and public key into a domain pair, keeping list order.
 */
package app.client.core.data.mappers.storage

import cloud.elnovik.treasure.data.models.storage.UserPubKeyResponse
import cloud.elnovik.treasure.domain.model.storage.storage.UserPubKey

class UserPubKeyMapper {
    fun toUserPubKeyModel(response: List<UserPubKeyResponse>) = response.map { UserPubKey(it.username, it.pubKey) }
}
