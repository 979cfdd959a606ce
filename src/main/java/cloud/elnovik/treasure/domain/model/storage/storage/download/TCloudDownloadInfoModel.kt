/*
 * Carries only a signed URL, with no separate token or id.
 */
package cloud.elnovik.treasure.domain.model.storage.storage.download

class TCloudDownloadInfoModel(val signedUrl: String) : BaseDownloadInfoModel()
