/*
 * RxJava predicate that is true only for an AllFilesDownloadedEvent or one of its subtypes; every
 * other BaseEvent yields false.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.load.events.AllFilesDownloadedEvent
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import io.reactivex.functions.Predicate

/**
 * Download all completed predicate
 */
internal object AllFilesDownloadedPredicate2 : Predicate<BaseEvent> {
    override fun test(baseEvent: BaseEvent): Boolean {
        return baseEvent is AllFilesDownloadedEvent
    }

}
