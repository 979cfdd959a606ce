/*
 * Pairs a provider storage with a total size so the pair can pass through an Android Parcel.
 * writeToParcel and Creator.createFromParcel must keep the same order: the provider parcelable
 * first, then the int.
 */
package cloud.elnovik.treasure.domain.model.storage.search

import android.os.Parcel
import android.os.Parcelable

import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel

class SearchProviderStorageModel(
    val provider: ProviderStorageModel,
    val totalSize: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(provider, flags)
        parcel.writeInt(totalSize)
    }

    class Creator : Parcelable.Creator<SearchProviderStorageModel> {
        override fun createFromParcel(parcel: Parcel): SearchProviderStorageModel {
            // The provider is read with this class's class loader, and the !! throws if a null
            // provider was written.
            return SearchProviderStorageModel(parcel.readParcelable(SearchProviderStorageModel::class.java.classLoader)!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<SearchProviderStorageModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
