/*
 * Checks a file's format version before it is downloaded and passes a usable version through
 * unchanged.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.LoadStatus
import cloud.elnovik.treasure.data.models.storage.load.TreasureFileVersion
import cloud.elnovik.treasure.domain.model.error.BigFileException
import io.reactivex.functions.Function

class FileLoadGuard(
    private val context: DownloadFileHelper,
    private val isLocal: Boolean,
    private val token: String?,
    private val fileSize: Long,
    private val fileId: Long
) : Function<Any, TreasureFileVersion> {
    override fun apply(o: Any): TreasureFileVersion {
        val version = o as TreasureFileVersion
        // Only V1 and V2 count as supported; any other version, including UNSUPPORTED, makes this
        // false.
        val isSupported =
            (version == TreasureFileVersion.V2 || version == TreasureFileVersion.V1) && version != TreasureFileVersion.UNSUPPORTED
        // Files of an unsupported version that are not smaller than a chunk cannot be loaded
        if ((isLocal || token != null) && !isSupported && fileSize >= context.downloadFileUseCaseHelper.chunkSize) {
            // The status is stored before the throw, so the file is marked ERROR_NO_RELOAD even
            // though the stream then fails with BigFileException.
            context.repository.updateLoadStatus(fileId, LoadStatus.ERROR_NO_RELOAD)
            throw BigFileException()
        }
        return version
    }

}
