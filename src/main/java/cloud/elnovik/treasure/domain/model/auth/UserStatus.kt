package cloud.elnovik.treasure.domain.model.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * The parcel holds these five constructor properties in order.
 */
data class UserStatus(
    val state: UserState,
    val attemptsRemaining: Int = 0,
    val retryAfter: Int = 0,
    val token: String = "",
    val backupMk: Boolean? = false,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(state.name)
        parcel.writeInt(attemptsRemaining)
        parcel.writeInt(retryAfter)
        parcel.writeString(token)
        parcel.writeValue(backupMk)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserStatus> {
        override fun createFromParcel(parcel: Parcel) = UserStatus(
            UserState.valueOf(parcel.readString()!!), parcel.readInt(), parcel.readInt(),
            parcel.readString()!!, parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        )

        override fun newArray(size: Int) = arrayOfNulls<UserStatus>(size)
    }
}
