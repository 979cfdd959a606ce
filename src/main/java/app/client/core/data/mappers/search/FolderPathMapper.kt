package app.client.core.data.mappers.search

import cloud.elnovik.treasure.data.models.search.FolderPathResponse
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationItem

/** A file's parent folders, as the server lists them, as navigation items. */
class FolderPathMapper {
    fun transformToList(response: List<FolderPathResponse>) = response.map { NavigationItem(it.uuid, it.path) }
}
