/*
 * Progress event holding raw current and maximum values instead of a computed percentage.
 */
package cloud.elnovik.treasure.domain.model.load.events

class ProgressPercentEvent(
    val curValue: Int, val maxValue: Int
): BaseEvent()
