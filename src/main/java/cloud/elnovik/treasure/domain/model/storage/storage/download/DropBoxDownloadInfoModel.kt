/*
 * Pairs a temporary download URL with a uuid for a Dropbox download.
 */
package cloud.elnovik.treasure.domain.model.storage.storage.download

class DropBoxDownloadInfoModel(val tempDownloadUrl: String, val uuid: String) :
    BaseDownloadInfoModel()
