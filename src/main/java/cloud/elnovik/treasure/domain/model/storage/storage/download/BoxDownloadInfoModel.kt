/*
 * Pairs an access token with a file id for a Box download.
 */
package cloud.elnovik.treasure.domain.model.storage.storage.download

class BoxDownloadInfoModel(val accessToken: String, val fileId: String) :
    BaseDownloadInfoModel()
