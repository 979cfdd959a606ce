package app.copy2

import app.storage.api.StorageService
import app.usecase.base.BatchListUseCase
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import io.reactivex.Single
import javax.inject.Inject

class TrashFilesUseCase @Inject constructor(
    val repository: StorageService
) : BatchListUseCase<BaseFileItemModel, List<String>, TrashFilesUseCase.Params>() {
    /**
     * The batch items are these file items. The result is the trash uuids from every storage, in
     * one flat list.
     */
    override fun buildBatch(
        items: List<BaseFileItemModel>,
        params: Params
    ): Single<List<String>> = Single.fromCallable(CollectTrashUuids(this, items))

    override fun mergeResults(results: ArrayList<List<String>>) = results

    /**
     * The file items are copied into a new ArrayList for the batch base class.
     */
    data class Params(
        val fileItems: List<BaseFileItemModel>
    ) : BatchListUseCase.BatchListParams<BaseFileItemModel>(ArrayList(fileItems))
}
