/*
 * Lists plan tiers, each with an optional string resource for total storage; only PREMIUM has one.
 */
package cloud.elnovik.treasure.domain.model.settings

import cloud.elnovik.treasure.R

enum class TreasurePlanType (val totalStorageRes: Int?) {
    STANDARD(null),
    PLUS(null),
    PREMIUM(R.string.unlimited);

    companion object {
        /**
         * Uppercases before matching, so "plus" gives PLUS; null or an unknown name returns null
         * instead of throwing.
         */
        fun toType(value: String?) : TreasurePlanType? {
            return value?.let {
                try {
                    valueOf(it.uppercase())
                } catch (ex: IllegalArgumentException) {
                    null
                }
            }
        }
    }
}
