/*
 * Fetches the file version for an incoming download info and runs it through VersionSizeValidator
 * with the item's T-Cloud flag, efk and size. It then pairs the version with that info for the
 * download flows.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.download.BaseDownloadInfoModel
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Gets the file version for the given [BaseDownloadInfoModel] of [fileItem] and pairs them.
 */
class DownloadInfoFlow(
    val manager: FileDownloadUseCase,
    val fileItem: BaseFileItemModel
) : Function<Any, Single<Pair<BaseDownloadInfoModel, TreasureFileVersion>>> {

    override fun apply(t: Any): Single<Pair<BaseDownloadInfoModel, TreasureFileVersion>> {

        // A value that is not a BaseDownloadInfoModel throws ClassCastException, which becomes an
        // error in the Rx chain.
        val info = t as BaseDownloadInfoModel

        return manager.downloadFileRepository
            .getFileVersion(info)
            .map(VersionSizeValidator(manager, fileItem.fileTypeEnum == FileType.FILE_T_CLOUD,
                manager.downloadMapper.getFileEfk(fileItem), fileItem.size
            ))
            .map(PairWithVersion(info))
    }
}
