/*
 * Parcelable breadcrumb entry holding a uuid, a name and an optional icon resource id. Writer and
 * reader must keep the same order: uuid, name, then the icon flag.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

import android.os.Parcel
import android.os.Parcelable

data class NavigationItem(
    val uuid: String,
    val name: String,
    val icRes: Int? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(uuid)
        writeString(name)
        // Presence flag, then the value when present
        icRes?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<NavigationItem> {
        override fun createFromParcel(source: Parcel): NavigationItem = with(source) {
            // An icRes of 5 is written as 1 then 5, and null as a lone 0, so the reader takes the
            // second int only after a non-zero flag.
            NavigationItem(
                readString(),
                readString(),
                if (readInt() != 0) readInt() else null
            )
        }

        override fun newArray(size: Int): Array<NavigationItem?> {
            return arrayOfNulls(size)
        }
    }

}
