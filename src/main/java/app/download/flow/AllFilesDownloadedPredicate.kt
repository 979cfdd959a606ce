package app.download.flow

import cloud.elnovik.treasure.domain.model.load.events.AllFilesDownloadedEvent
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import io.reactivex.functions.Predicate

/**
 * Define the predicate to check if an event is the all files downloaded event.
 */
object AllFilesDownloadedPredicate : Predicate<BaseEvent> {
    /**
     * Check if the event is an allFilesDownloaded event.
     *
     * @return true when this event is the allFilesDownloaded event; otherwise false.
     */
    override fun test(event: BaseEvent) : Boolean {
        // Because `is` is used, subclasses of AllFilesDownloadedEvent also match.
        return event is AllFilesDownloadedEvent
    }
}
