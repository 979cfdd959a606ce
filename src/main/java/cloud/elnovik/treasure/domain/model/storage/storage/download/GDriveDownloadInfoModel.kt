/*
 * Pairs an access token with a uuid for a Google Drive download.
 */
package cloud.elnovik.treasure.domain.model.storage.storage.download

class GDriveDownloadInfoModel(val accessToken: String, val uuid: String) : BaseDownloadInfoModel()
