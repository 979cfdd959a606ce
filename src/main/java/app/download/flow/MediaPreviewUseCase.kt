/*
 * Loads a media preview for a file item and chooses the repository call by the item's runtime
 * type.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.media.MediaPreviewModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import cloud.elnovik.treasure.domain.model.storage.folder.item.SharedFileItemModel
import app.data.load.impl.LoadRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class MediaPreviewUseCase(
    val repository: LoadRepository
) : SingleUseCase<MediaPreviewModel, MediaPreviewUseCase.Params>() {

    override fun buildSingle(param: Params): Single<MediaPreviewModel> {

        // Shared items are looked up by uuid alone. Other items also need storageUuid, and a null
        // value throws while the Single is being built, before any subscription.
        val singleWithPreview: Single<MediaPreviewModel> = when (param.baseFileItemModel) {
            is SharedFileItemModel -> repository.getMediaPreview(param.baseFileItemModel.uuid)
            else -> repository.getMediaPreviewForFile(param.baseFileItemModel.storageUuid!!, param.baseFileItemModel.uuid)
        }

        return singleWithPreview
    }
    data class Params(val baseFileItemModel: BaseFileItemModel)
}
