package cloud.elnovik.treasure.domain.model.auth

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from these five constructor properties.
 */
@Parcelize
data class UserStatus(
    val state: UserState,
    val attemptsRemaining: Int = 0,
    val retryAfter: Int = 0,
    val token: String = "",
    val backupMk: Boolean? = false,
) : Parcelable
