/*
 * Parcelable wrapper for an ordered, possibly null list of navigation items forming a path. It
 * writes a presence flag, the count, then each item in turn, and the reader rebuilds the list in
 * that same order.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

import android.os.Parcel
import android.os.Parcelable

class NavigationPath(val navigationList: List<NavigationItem>?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A null list writes only 0, while an empty list writes 1 then 0, so the two stay distinct
        // after reading.
        navigationList?.let {
            writeInt(1)
            writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<NavigationPath> {
        override fun createFromParcel(source: Parcel): NavigationPath = with(source) {
            NavigationPath(
                if (readInt() != 0) {
                    List(readInt())
                    {
                        NavigationItem.CREATOR.createFromParcel(source)
                    }
                } else {
                    null
                }

            )
        }

        override fun newArray(size: Int): Array<NavigationPath?> {
            return arrayOfNulls(size)
        }
    }

}
