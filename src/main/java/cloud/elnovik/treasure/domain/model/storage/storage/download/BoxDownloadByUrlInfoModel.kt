/*
 * Pairs an access token with a URL for a Box download.
 */
package cloud.elnovik.treasure.domain.model.storage.storage.download

class BoxDownloadByUrlInfoModel(val accessToken: String, val url: String) : BaseDownloadInfoModel()
