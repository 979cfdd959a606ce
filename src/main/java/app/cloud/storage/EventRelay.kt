/*
 * Exposes one hot PublishProcessor that multicasts BaseLoadEvent items to whoever is subscribed
 * when each is emitted.
 */
package app.cloud.storage

import cloud.elnovik.treasure.data.models.storage.events.BaseLoadEvent
import io.reactivex.processors.PublishProcessor

class EventRelay {

    val events: PublishProcessor<BaseLoadEvent> = PublishProcessor.create()

}
