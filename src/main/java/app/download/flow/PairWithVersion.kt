/*
 * Pairs the version emitted upstream with the download info captured at construction, info first
 * and version second. This is the shape DownloadFinishFlow and PreviewDownloadFlow take.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import cloud.elnovik.treasure.domain.model.storage.storage.download.BaseDownloadInfoModel
import io.reactivex.functions.Function

class PairWithVersion(val downloadInfo: BaseDownloadInfoModel)
    : Function<TreasureFileVersion, Pair<BaseDownloadInfoModel, TreasureFileVersion>> {

    override fun apply(t: TreasureFileVersion): Pair<BaseDownloadInfoModel, TreasureFileVersion> {
        return Pair(downloadInfo, t)
    }
}
