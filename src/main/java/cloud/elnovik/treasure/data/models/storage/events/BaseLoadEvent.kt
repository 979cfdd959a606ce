/*
 * Empty abstract subtype of BaseEvent that the load events here extend.
 */
package cloud.elnovik.treasure.data.models.storage.events

import cloud.elnovik.treasure.domain.model.load.events.BaseEvent

abstract class BaseLoadEvent : BaseEvent()
