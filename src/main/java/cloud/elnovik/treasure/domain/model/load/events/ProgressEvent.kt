/*
 * Progress event with a title, a description, an Int progress and an isProcessing flag.
 */
package cloud.elnovik.treasure.domain.model.load.events

class ProgressEvent(
    val title: String, val descr: String, val progress: Int, val isProcessing: Boolean
): BaseEvent()
