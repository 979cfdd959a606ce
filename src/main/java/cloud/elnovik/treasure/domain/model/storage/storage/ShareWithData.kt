/*
 * Mutable sharing payload; fk and pubKeys throw if read before being assigned.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

class ShareWithData() {

    lateinit var fk: String
    var shareWithModels = arrayListOf<ShareWithModel>()
    lateinit var pubKeys: List<UserPubKey>
}
