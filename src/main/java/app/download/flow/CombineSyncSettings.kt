package app.download.flow

import io.reactivex.functions.BiFunction

/**
 * Combine the sync settings.
 *
 * @return a pair of whether the sync is enabled and whether it may run over cellular.
 */
object CombineSyncSettings : BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> {
    /**
     * The order matters: the first value is sync enabled and the second is over cellular.
     */
    override fun apply(isSyncEnabled: Boolean, isOverCellular: Boolean): Pair<Boolean, Boolean> {
        return Pair(isSyncEnabled, isOverCellular)
    }
}
