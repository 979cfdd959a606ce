/*
 * Converts the contents of a FolderResponse into folder items tied to the baseStorage of the
 * params captured at construction, building a new FolderItemMapper on each apply.
 */
package app.storage.folder

import app.mapping.FolderItemMapper
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import io.reactivex.functions.Function

class FolderResponseMapper(
    private val params: SyncFolderContentUseCase.Params
) : Function<FolderResponse, Any> {

    override fun apply(response: FolderResponse): Any {
        return FolderItemMapper().toFolderItems(response.contents, params.baseStorage)
    }
}
