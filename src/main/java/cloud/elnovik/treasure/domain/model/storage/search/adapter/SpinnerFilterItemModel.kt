/*
 * A filter item holding a title and a position int. It is parcelled as type name, pair count,
 * key/value pairs, title, then position. The Creator reads that same sequence back, and since
 * Parcel reads are positional, a mismatch would shift every later value.
 */
package cloud.elnovik.treasure.domain.model.storage.search.adapter

import android.os.Parcel
import android.os.Parcelable

import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType

data class SpinnerFilterItemModel(
    override val type: SortFilterType,
    override val queryValues: Map<String, String>,
    val title: String,
    val position: Int,
) : BaseSortFilterItemModel(type, queryValues) {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeInt(queryValues.size)
        queryValues.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
        parcel.writeString(title)
        // position is written raw, so any int, including a negative one, round-trips unchanged.
        parcel.writeInt(position)
    }

    class Creator : Parcelable.Creator<SpinnerFilterItemModel> {
        override fun createFromParcel(parcel: Parcel): SpinnerFilterItemModel {
            val type = SortFilterType.valueOf(parcel.readString()!!)
            val queryValues = mutableMapOf<String, String>().apply {
                // A map {"k":"v"} arrives as count 1, then "k", then "v". The count is read only
                // once, when the range is created.
                for (i in 0 until parcel.readInt()) {
                    put(parcel.readString()!!, parcel.readString()!!)
                }
            }
            // Named arguments still evaluate in source order, so title is read before position, as
            // writeToParcel wrote them.
            return SpinnerFilterItemModel(
                type = type,
                queryValues = queryValues,
                title = parcel.readString()!!,
                position = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SpinnerFilterItemModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
