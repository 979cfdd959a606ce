/*
 * Turns a progress percentage into bytes of the item's size. For example, size 2000 at 37.9 is
 * truncated to 37, giving 2000 * 37.0 / 100 = 740.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import io.reactivex.functions.Function

class ProgressToBytesMapper(val parent: PreviewDownloadFlow) : Function<Any, BaseEvent> {
    override fun apply(t: Any): BaseEvent {
        val percent = (t as Number).toInt()
        return parent.manager.toProgressEvent(
            (parent.fileItem.size * percent.toDouble() / 100).toLong(),
            parent.fileItem.size
        )
    }
}
