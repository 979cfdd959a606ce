/*
 * Storage entry tied to a provider account, adding the provider, a username and a root uuid to the
 * base uuid.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

import android.os.Parcel
import android.os.Parcelable

open class ProviderStorageModel(override val uuid: String, val provider: Provider, val username: String, val rootUuid: String) : BaseStorageModel(uuid) {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(uuid)
        // The enum is stored by its name, and the reader's Provider.valueOf throws for any name
        // with no matching constant.
        writeString(provider.name)
        writeString(username)
        writeString(rootUuid)
    }

    companion object CREATOR : Parcelable.Creator<ProviderStorageModel> {
        override fun createFromParcel(source: Parcel): ProviderStorageModel = with(source) {
            // Arguments are read in write order: uuid, provider, username, rootUuid.
            ProviderStorageModel(readString(), Provider.valueOf(readString()), readString(), readString())
        }

        override fun newArray(size: Int): Array<ProviderStorageModel?> {
            return arrayOfNulls(size)
        }
    }
}
