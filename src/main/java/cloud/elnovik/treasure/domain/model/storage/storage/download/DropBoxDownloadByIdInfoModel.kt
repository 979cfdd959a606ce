/*
 * Holds a token and an args string for a Dropbox download.
 */
package cloud.elnovik.treasure.domain.model.storage.storage.download

class DropBoxDownloadByIdInfoModel(val token: String, val args: String) : BaseDownloadInfoModel()
