/*
 * Fetches share links for a list of file models and gathers them into one list. Each item goes
 * through FileInfoMapper. flatMapSingle may emit results in the order they complete, so the result
 * order need not match the input order.
 */
package app.copy2

import app.storage.api.StorageService
import app.usecase.base.SingleUseCase
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import io.reactivex.Observable
import io.reactivex.Single

class FileItemsUseCase(val repository: StorageService) : SingleUseCase<Any?, Any?>() {
    override fun buildSingle(params: Any?): Single<List<Any>> {
        params as Params
        // An empty items list completes with an empty result list.
        return Observable.fromIterable(params.items)
            .flatMapSingle(FileInfoMapper(this))
            .toList()
    }

    data class Params(val items: List<BaseFileItemModel>)
}
