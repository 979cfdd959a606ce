/*
 * Common base for sort and filter items: a kind plus query key/value pairs, with each subclass
 * doing its own parcelling.
 */
package cloud.elnovik.treasure.domain.model.storage.search.adapter

import android.os.Parcelable

import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType

abstract class BaseSortFilterItemModel(
    open val type: SortFilterType,
    open val queryValues: Map<String, String>,
) : Parcelable
