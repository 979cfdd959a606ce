package app.data.load.impl

import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import u0.a.i
import u0.a.o

/**
 * Contract for the upload queue. Single items are addressed by holderId.
 */
interface UploadRepository {

    fun startUpload(
        files: List<FileData>,
        accountUuid: String,
        storage: ProviderStorageModel,
        fromCamera: Boolean
    )

    fun observeUploadItems(): i<ArrayList<BaseLoadItemModel>>

    fun observeUploadProgress(): o<Int>

    fun pauseUpload(holderId: Long)

    fun cancelUploadById(holderId: Long)

    fun deleteUploadById(holderId: Long)

    fun addUpload(uploadEntity: UploadEntity)

    fun updateUpload(uploadEntity: UploadEntity)

    /**
     * Acts on every upload, unlike the per-holderId cancel.
     */
    fun cancelAllUploads()
}
