package cloud.elnovik.treasure.domain.model.storage.storage

/**
 * 각 사용자의 Public Key 정보를 보유
 */
data class UserPubKey(val username: String, val pubKey: String)
