/*
 * Rx size check on a fetched file version. When the download is forced to check or has an efk, and
 * the version is neither V1 nor V2, files at or above the helper's chunk size throw
 * BigFileException. Otherwise the version passes through unchanged; for example, any V1 file
 * passes.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import cloud.elnovik.treasure.domain.model.error.BigFileException
import io.reactivex.functions.Function

internal class VersionSizeValidator(
    private val useCase: FileDownloadUseCase,
    private val forceCheck: Boolean,
    private val efk: String?,
    private val fileSize: Long
) : Function<TreasureFileVersion, TreasureFileVersion> {
    override fun apply(t: TreasureFileVersion): TreasureFileVersion {
        val isChunksVersion = t == TreasureFileVersion.V2 || t == TreasureFileVersion.V1
        if ((forceCheck || efk != null) && isChunksVersion.not()) {
            if (fileSize >= useCase.downloadFileUseCaseHelper.chunkSize) {
                throw BigFileException()
            }
        }
        return t
    }

}
