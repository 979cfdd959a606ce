/*
 * Declares the upload operations: starting uploads of files to a provider storage, observing items
 * and progress, and pausing, cancelling, or deleting one upload by holder id. cancelAllUploads
 * applies to every upload. Item observation is a continuing Observable, while progress arrives
 * once as a Single.
 */
package app.data.load.impl

import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import io.reactivex.Observable
import io.reactivex.Single

interface UploadRepository {

    fun startUpload(
        files: List<FileData>,
        accountUuid: String,
        storage: ProviderStorageModel,
        fromCamera: Boolean
    )

    fun observeUploadItems(): Observable<ArrayList<BaseLoadItemModel>>

    fun observeUploadProgress(): Single<Int>

    fun pauseUpload(holderId: Long)

    fun cancelUploadById(holderId: Long)

    fun deleteUploadById(holderId: Long)

    fun addUpload(uploadEntity: UploadEntity)

    fun updateUpload(uploadEntity: UploadEntity)

    fun cancelAllUploads()
}
