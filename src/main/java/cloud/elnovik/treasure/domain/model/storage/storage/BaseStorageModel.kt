/*
 * Parcelable base for storage entries that carries only a uuid; subclasses override writeToParcel
 * and supply their own CREATOR so their extra fields survive the round trip.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

import android.os.Parcel
import android.os.Parcelable

open class BaseStorageModel constructor(open val uuid: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uuid)
    }

    /**
     * Rebuilds the entry from the single uuid string written above.
     */
    companion object CREATOR : Parcelable.Creator<BaseStorageModel> {
        override fun createFromParcel(source: Parcel): BaseStorageModel = with(source) {
            BaseStorageModel(readString())
        }

        override fun newArray(size: Int): Array<BaseStorageModel?> {
            return arrayOfNulls(size)
        }
    }
}
