/*
 * A filter item with an on/off state, parcelled by hand as the type's name, the pair count, each
 * key and value, then active as 1 or 0. Creator.createFromParcel reads back in exactly that order,
 * so any field change must touch both methods.
 */
package cloud.elnovik.treasure.domain.model.storage.search.adapter

import android.os.Parcel
import android.os.Parcelable

import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType

data class CheckedFilterItemModel(
    override val type: SortFilterType,
    override val queryValues: Map<String, String>,
    val active: Boolean,
) : BaseSortFilterItemModel(type, queryValues) {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeInt(queryValues.size)
        queryValues.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
        // The boolean is stored as an int. The map {"a":"1"} with active true writes NAME, 1, "a",
        // "1", 1.
        parcel.writeInt(if (active) 1 else 0)
    }

    class Creator : Parcelable.Creator<CheckedFilterItemModel> {
        override fun createFromParcel(parcel: Parcel): CheckedFilterItemModel {
            // valueOf throws IllegalArgumentException for a name that is not in SortFilterType.
            val type = SortFilterType.valueOf(parcel.readString()!!)
            val queryValues = mutableMapOf<String, String>().apply {
                // The count is read once when the range is built, then that many key/value pairs
                // follow. A count of zero yields an empty map.
                for (i in 0 until parcel.readInt()) {
                    put(parcel.readString()!!, parcel.readString()!!)
                }
            }
            return CheckedFilterItemModel(
                type,
                queryValues,
                active = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CheckedFilterItemModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
