/*
 * Holds a UserState with attempt and retry counters, a token and a nullable backupMk flag, and
 * moves them through Android Parcels.
 */
package cloud.elnovik.treasure.domain.model.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelled field by field from these five constructor properties.
 */
data class UserStatus(
    val state: UserState,
    val attemptsRemaining: Int = 0,
    val retryAfter: Int = 0,
    val token: String = "",
    val backupMk: Boolean? = false,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The state is written by enum name so that createFromParcel can rebuild it with valueOf.
        dest.writeString(state.name)
        dest.writeInt(attemptsRemaining)
        dest.writeInt(retryAfter)
        dest.writeString(token)
        // writeValue keeps a null backupMk distinct from false.
        dest.writeValue(backupMk)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserStatus> {
        /**
         * Reads in the same order writeToParcel writes, and the !! calls throw if a string reads
         * back null.
         */
        override fun createFromParcel(source: Parcel) = UserStatus(
            UserState.valueOf(source.readString()!!),
            source.readInt(),
            source.readInt(),
            source.readString()!!,
            source.readValue(Boolean::class.java.classLoader) as Boolean?
        )

        override fun newArray(size: Int) = arrayOfNulls<UserStatus>(size)
    }
}
