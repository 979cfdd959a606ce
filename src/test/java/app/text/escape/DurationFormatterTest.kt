/*
 * Checks that DurationFormatter picks hours, minutes or seconds patterns by size, with each
 * boundary starting the larger pattern.
 */
package app.text.escape

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DurationFormatterTest {
    @Test
    fun picksTheShortestPatternWithInclusiveBoundaries() {
        val formatter = DurationFormatter()
        // 3725000 ms is 1 h 2 min 5 s, printed with zero-padded minutes and seconds.
        assertEquals("1:02:05", formatter.format(3725000))
        assertEquals("1:00:00", formatter.format(3600000))
        assertEquals("59:59", formatter.format(3599000))
        assertEquals("1:00", formatter.format(60000))
        // Under a minute only the seconds are printed, unpadded.
        assertEquals("5", formatter.format(5000))
    }
}
