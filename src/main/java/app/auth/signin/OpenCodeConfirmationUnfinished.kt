/*
 * Navigation directions to the unfinished code-confirmation destination. They pack the username,
 * user status, optional password, name and sign-up token, and a secure-backup flag into a Bundle
 * that is rebuilt on every read of arguments.
 */
package app.auth.signin

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import java.io.Serializable

data class OpenCodeConfirmationUnfinished(
        val username: String,
        val userStatus: UserStatus,
        val password: String?,
        val name: String?,
        val isSecureBackup: Boolean,
        val signUpToken: String?
) : NavDirections {
    override val actionId = R.id.openCodeConfirmationUnfinished
    override val arguments: Bundle
        get() = Bundle().apply {
            putString("username", username)
            // The check is made on the UserStatus class, not the value: Parcelable is preferred,
            // and Serializable is the fallback, which every enum is.
            if (Parcelable::class.java.isAssignableFrom(UserStatus::class.java)) {
                putParcelable("userStatus", userStatus as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(UserStatus::class.java)) {
                putSerializable("userStatus", userStatus as Serializable)
            } else {
                // Reached only when UserStatus implements neither interface, so every read of
                // arguments then throws.
                throw UnsupportedOperationException("${UserStatus::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            // The nullable strings are written even when null, so their keys are always present.
            putString("password", password)
            putString("name", name)
            putBoolean("isSecureBackup", isSecureBackup)
            putString("signUpToken", signUpToken)
        }
}
