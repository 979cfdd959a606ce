/*
 * A sort option with a title and a mutable active flag. It is parcelled as type name, pair count,
 * key/value pairs, title, then active as 1 or 0, and the Creator reads the fields back in that
 * same order.
 */
package cloud.elnovik.treasure.domain.model.storage.search.adapter

import android.os.Parcel
import android.os.Parcelable

import cloud.elnovik.treasure.domain.model.storage.search.SortFilterType

data class SortItemModel(
    override val type: SortFilterType,
    override val queryValues: Map<String, String>,
    val title: String,
    var active: Boolean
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
        // active is a var, so this writes whatever state it holds at the moment of parcelling.
        parcel.writeInt(if (active) 1 else 0)
    }

    class Creator : Parcelable.Creator<SortItemModel> {
        override fun createFromParcel(parcel: Parcel): SortItemModel {
            val type = SortFilterType.valueOf(parcel.readString()!!)
            val queryValues = mutableMapOf<String, String>().apply {
                // readInt runs once to set the range bound. Each pass then reads a key and its
                // value, and a null string there throws through the !!.
                for (i in 0 until parcel.readInt()) {
                    put(parcel.readString()!!, parcel.readString()!!)
                }
            }
            // Named arguments evaluate top to bottom, so title is read before active, matching
            // writeToParcel. Any nonzero int reads back as active.
            return SortItemModel(
                type = type,
                queryValues = queryValues,
                title = parcel.readString()!!,
                active = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SortItemModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
