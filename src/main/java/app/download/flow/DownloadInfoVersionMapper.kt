/*
 * Rx mapper that pairs each fetched file version with the download info model captured at
 * construction, so later steps receive both values together.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import cloud.elnovik.treasure.domain.model.storage.storage.download.BaseDownloadInfoModel
import io.reactivex.functions.Function

internal class DownloadInfoVersionMapper(private val model: BaseDownloadInfoModel) :
    Function<TreasureFileVersion, Pair<BaseDownloadInfoModel, TreasureFileVersion>> {
    override fun apply(t: TreasureFileVersion): Pair<BaseDownloadInfoModel, TreasureFileVersion> {
        return model to t
    }

}
