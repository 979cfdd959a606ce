/*
 * Supplies the option arrays for the status, type, size and date spinners used in search
 * filtering.
 */
package storage.search.filter

import cloud.elnovik.treasure.domain.model.storage.search.adapter.SpinnerFilterItemModel

interface SpinnerFilterItemSource {
    fun statusSpinnerItems(): Array<SpinnerFilterItemModel>
    fun typeSpinnerItems(): Array<SpinnerFilterItemModel>
    fun sizeSpinnerItems(): Array<SpinnerFilterItemModel>
    fun dateSpinnerItems(): Array<SpinnerFilterItemModel>
}
