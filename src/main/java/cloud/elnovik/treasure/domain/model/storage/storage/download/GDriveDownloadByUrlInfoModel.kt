/*
 * Pairs an access token with a file id; it holds no URL field.
 */
package cloud.elnovik.treasure.domain.model.storage.storage.download

class GDriveDownloadByUrlInfoModel(val accessToken: String, val fileId: String) : BaseDownloadInfoModel()
