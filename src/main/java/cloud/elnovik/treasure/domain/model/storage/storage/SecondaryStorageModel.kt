/*
 * Storage entry for a secondary view such as trash or shares, identified by a uuid plus a mutable
 * secondary provider kind.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcels uuid and secondaryProvider, hence its own CREATOR below.
 */
class SecondaryStorageModel(uuid: String, var secondaryProvider: SecondaryProvider) : BaseStorageModel(uuid) {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uuid)
        // Stored by enum name; valueOf in the reader throws IllegalArgumentException for a name
        // with no matching constant.
        writeString(secondaryProvider.name)
    }

    companion object CREATOR : Parcelable.Creator<SecondaryStorageModel> {
        override fun createFromParcel(source: Parcel): SecondaryStorageModel = with(source) {
            SecondaryStorageModel(readString(), SecondaryProvider.valueOf(readString()))
        }

        override fun newArray(size: Int): Array<SecondaryStorageModel?> {
            return arrayOfNulls(size)
        }
    }
}
