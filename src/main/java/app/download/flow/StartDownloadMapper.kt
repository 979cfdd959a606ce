package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Store the entity as the current one and mark it as in progress before passing it on.
 */
class StartDownloadMapper(
        private val fileHelper: DownloadFileHelper
) : Function<DownloadEntity, ObservableSource<DownloadEntity>> {
    /**
     * Runs once for each entity passed in, and each call replaces the previously stored current
     * entity.
     */
    @Throws(Exception::class)
    override fun apply(entity: DownloadEntity): ObservableSource<DownloadEntity> {
        // The entity is stored before marking starts, so mapError can still fail this entity if
        // marking throws.
        fileHelper.currentEntity = entity
        return DownloadFileHelper.downloadFile(fileHelper, entity)
    }
}
