package app.files.usecase

import cloud.elnovik.treasure.data.models.storage.events.BaseLoadEvent
import cloud.elnovik.treasure.data.models.storage.events.FileUploadedEvent
import cloud.elnovik.treasure.data.models.storage.events.FilesUploadedEvent
import io.reactivex.functions.Predicate

/**
 * A null folderUuid lets every event through; otherwise FilesUploadedEvent always passes,
 * FileUploadedEvent only for a matching folder, others never. Non-BaseLoadEvent input throws.
 */
class FolderUploadEventFilter constructor(
    private val folderUuid: String?
) : Predicate<Any> {

    /**
     * Filter function we use to filter out our load events
     * Only allowing upload events for our folder
     */
    override fun test(event: Any): Boolean {
        //Cast our event to our base
        event as BaseLoadEvent

        //Let through upload all events, and file upload events for our folder (any folder when none is given)
        return event is FilesUploadedEvent ||
                folderUuid == null ||
                (event is FileUploadedEvent && event.folderUuid == folderUuid)

    }
}
