package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Store the entity as the current one and mark it as in progress before passing it on.
 *
 * @param helper the helper holding the current download.
 */
class ResumeDownloadMapper(private val helper: DownloadFileHelper) : Function<DownloadEntity, ObservableSource<DownloadEntity>> {
    /**
     * Same steps as StartDownloadMapper: store the current entity first, then mark it.
     */
    @Throws(Exception::class)
    override fun apply(entity: DownloadEntity): ObservableSource<DownloadEntity> {
        // The entity is stored before marking so that a later failure updates this entity.
        helper.currentEntity = entity
        return DownloadFileHelper.downloadFile(helper, entity)
    }
}
