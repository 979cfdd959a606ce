package app.files.usecase

import io.reactivex.functions.BiFunction

/**
 * Function that combines both of our upload and download counts
 * Returning the two values in a pair
 */
object CombineCountsFunction : BiFunction<Int, List<*>, Pair<Int, Int>> {

    /**
     * Uploads arrive already counted; downloads are counted here by list size.
     */
    override fun apply(uploads: Int, downloads: List<*>): Pair<Int, Int> {
        return Pair(uploads, downloads.size)
    }

}
