/*
 * Rx step that fetches the file's version for the given download info. It runs the version through
 * FileLoadGuard with the entity's cloud flag, efk, size and download id, then pairs the result
 * with the info model.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import cloud.elnovik.treasure.domain.model.storage.storage.download.BaseDownloadInfoModel
import io.reactivex.Single
import io.reactivex.functions.Function

internal class DownloadVersionFetcher(
    private val useCase: DownloadFileHelper,
    private val entity: DownloadEntity
) : Function<Any, Single<Pair<BaseDownloadInfoModel, TreasureFileVersion>>> {
    override fun apply(t: Any): Single<Pair<BaseDownloadInfoModel, TreasureFileVersion>> {
        // The input must be a BaseDownloadInfoModel, or the cast throws ClassCastException; the
        // entity's downloadId must also be non-null.
        val model = t as BaseDownloadInfoModel
        val forceCheck = entity.isTcloud
        val efk = entity.efk
        val fileSize = entity.fileSize
        val downloadId = entity.downloadId!!
        val flow = useCase.repository
            .getFileVersion(model)
            .map(FileLoadGuard(useCase, forceCheck, efk, fileSize, downloadId))
        return flow.map(DownloadInfoVersionMapper(model))
    }

}
