/*
 * Fetches one page of a folder's contents through the app-wide dataManager's restService and maps
 * the response into folder items with FolderResponseMapper. The request is subscribed on the io
 * scheduler and flagged as blocking. Its sort options and sync check come from Params.
 */
package app.storage.folder

import app.usecase.base.SingleUseCase
import app.storage.api.StorageService
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SyncFolderContentUseCase(
    private val repository: StorageService
) : SingleUseCase<Any?, Any>() {

    data class Params(
            val baseStorage: BaseStorageModel,
            val folderUuid: String,
            val sortMap: MutableMap<String, String>,
            val sync: Boolean
    )

    override fun buildSingle(params: Any): Single<Any> {
        val p = params as Params

        val app = App

        /**
         * The token is read when buildSingle runs, not when the Single is subscribed, so a Single
         * that is kept and subscribed later still sends this token.
         */
        val body = app.instance.dataManager.getTokenInfo()

        /**
         * Requests one page at offset 0 with size 100, folders only (onlyDir), and sync comes from
         * params.
         */
        return app
                .instance
                .dataManager
                .restService.getFolderContents(
                        token = body,
                        uuid = p.baseStorage.uuid,
                        folderUuid = p.folderUuid,
                        offset = 0,
                        size = 100,
                        options = p.sortMap,
                        syncCheck = p.sync,
                        isBlockingOperation = true
                )
                .subscribeOn(Schedulers.io())
                .map(FolderResponseMapper(p))
    }
}
