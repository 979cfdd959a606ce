/*
 * Adds a MIME type to the access token and file id it carries.
 */
package cloud.elnovik.treasure.domain.model.storage.storage.download

class GoogleDocDownloadInfoModel(val accessToken: String, val fileId: String, val mimeType: String) : BaseDownloadInfoModel()
