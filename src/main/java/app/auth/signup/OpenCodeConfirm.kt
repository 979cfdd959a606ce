/*
 * Navigation direction to the code confirmation screen that packs the sign-up result into a Bundle
 * under fixed keys, which must match the keys the destination reads.
 */
package app.auth.signup

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import java.io.Serializable

data class OpenCodeConfirm(
    val username: String,
    val userStatus: UserStatus,
    val password: String?,
    val name: String?,
    val isSecureBackup: Boolean,
    val signUpToken: String?
) : NavDirections {

    override val arguments: Bundle get() {
        val bundle = Bundle()
        bundle.putString("username", username)
        // UserStatus is stored as Parcelable when it implements it, else as Serializable; enums
        // are Serializable, so an enum status takes the second branch unless it is also
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(UserStatus::class.java)) {
            bundle.putParcelable("userStatus", userStatus as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(UserStatus::class.java)) {
                throw UnsupportedOperationException(
                    UserStatus::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            bundle.putSerializable("userStatus", userStatus as Serializable)
        }
        // A null password, name or token is stored as a null value under its key.
        bundle.putString("password", password)
        bundle.putString("name", name)
        bundle.putBoolean("isSecureBackup", isSecureBackup)
        bundle.putString("signUpToken", signUpToken)
        return bundle
    }

    override val actionId: Int = R.id.openCodeConfirm
}
