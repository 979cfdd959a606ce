/*
 * Supplies the checkbox items for search filtering, one per category, each built with the checked
 * state the caller passes in.
 */
package storage.search.filter

import cloud.elnovik.treasure.domain.model.storage.search.adapter.CheckedFilterItemModel

interface CheckedFilterItemSource {
    fun encryptedCheckedItem(checked: Boolean): CheckedFilterItemModel
    fun favoritesCheckedItem(checked: Boolean): CheckedFilterItemModel
    fun sharedCheckedItem(checked: Boolean): CheckedFilterItemModel
    fun trashCheckedItem(checked: Boolean): CheckedFilterItemModel
}
