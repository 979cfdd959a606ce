package app.files.usecase

import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadCompletedItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadErrorItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadErrorNoReloadItemModel
import cloud.elnovik.treasure.domain.model.load.DownloadVersionErrorNoReloadItemModel
import io.reactivex.functions.Function

object DownloadsFinishedChecker : Function<Any, Any> {

    /**
     * Function that returns whether or not the given list of loads is non-empty and all finished
     */
    override fun apply(downloads: Any): Any {
        // Unchecked cast: a non-ArrayList throws, but element types are only tested below.
        downloads as ArrayList<BaseLoadItemModel>

        // An empty list returns false, so having no downloads never reads as finished.
        if (downloads.isEmpty()) {
            return false
        }

        //Otherwise we go through and check that each has one of the four finished statuses
        return if (downloads.isNotEmpty()) {
            for (download in downloads) {
                // Error states count as finished, so true means nothing is still pending, not that
                // everything succeeded.
                if (!(download is DownloadCompletedItemModel ||
                        download is DownloadErrorItemModel ||
                        download is DownloadErrorNoReloadItemModel ||
                        download is DownloadVersionErrorNoReloadItemModel)) {
                    return false
                }

            }

            true

        } else {
            true
        }
    }

}
