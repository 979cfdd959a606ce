/*
 * Compares any two items as LocalFileSyncData by modified date; an argument of another type makes
 * the cast throw ClassCastException.
 */
package app.sync.upload

import cloud.elnovik.treasure.data.models.storage.sync.LocalFileSyncData

// Orders files by modified date, newest first.
class ModifiedDateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val date1 = (o1 as LocalFileSyncData).modifiedDate
        val date2 = (o2 as LocalFileSyncData).modifiedDate
        // Arguments are swapped, so later dates sort first.
        return compareValues(date2, date1)
    }
}
