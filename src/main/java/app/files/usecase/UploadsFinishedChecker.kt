package app.files.usecase

import cloud.elnovik.treasure.domain.model.load.BaseLoadItemModel
import cloud.elnovik.treasure.domain.model.load.UploadCompletedItemModel
import cloud.elnovik.treasure.domain.model.load.UploadErrorItemModel
import cloud.elnovik.treasure.domain.model.load.UploadErrorNoReloadItemModel
import io.reactivex.functions.Function

object UploadsFinishedChecker : Function<Any, Any> {

    /**
     * Function that returns whether or not the given list of uploads is non-empty and all finished
     */
    override fun apply(uploads: Any): Any {
        uploads as ArrayList<BaseLoadItemModel>

        // An empty list returns false, so having no uploads never reads as finished.
        if (uploads.isEmpty()) {
            return false
        }

        //Otherwise we go through and check that each has one of the three finished statuses
        return if (uploads.isNotEmpty()) {
            for (upload in uploads) {
                // Both error states count as finished; true means none is still in progress, not
                // all succeeded.
                if (!(upload is UploadCompletedItemModel ||
                        upload is UploadErrorItemModel ||
                        upload is UploadErrorNoReloadItemModel)) {
                    return false
                }

            }

            true

        } else {
            true
        }
    }

}
