/*
 * Checks that DefaultSortFactory offers Name, Date modified and Size, all of type SORT. Exactly
 * one item is active, with name/asc query values, and the other two send order desc.
 */
package cloud.elnovik.treasure.utils.sort

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SortFactoryTest {
    @Test
    fun offersNameDateAndSizeWithNameAscendingActive() {
        val items = DefaultSortFactory().getSortItems()
        assertEquals(listOf("Name", "Date modified", "Size"), items.map { it.title })
        assertEquals(listOf(SortFilterType.SORT), items.map { it.type }.distinct())
        // The first active item's values are what a listing sends.
        assertEquals(mapOf("sortBy" to "name", "order" to "asc"), items.single { it.active }.queryValues)
        assertEquals(listOf("desc", "desc"), items.drop(1).map { it.queryValues["order"] })
    }
}
