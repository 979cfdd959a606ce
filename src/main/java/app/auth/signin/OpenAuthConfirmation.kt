/*
 * Navigation directions that carry the sign-in credentials, the MFA type and an optional number to
 * the auth-confirmation destination. The arguments Bundle is built again on each read, under fixed
 * string keys.
 */
package app.auth.signin

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import java.io.Serializable

data class OpenAuthConfirmation(
        val username: String,
        val password: String,
        val mfaType: MfaType,
        val number: String?
) : NavDirections {
    override val actionId = R.id.openAuthConfirmation
    override val arguments: Bundle
        get() = Bundle().apply {
            putString("username", username)
            putString("password", password)
            // The check is made on the class, not the value: MfaType is stored as Parcelable when
            // it implements that, otherwise as Serializable, which every enum is.
            if (Parcelable::class.java.isAssignableFrom(MfaType::class.java)) {
                putParcelable("mfaType", mfaType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(MfaType::class.java)) {
                putSerializable("mfaType", mfaType as Serializable)
            } else {
                // Thrown on every read of arguments when MfaType is neither Parcelable nor
                // Serializable.
                throw UnsupportedOperationException("${MfaType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            // A null number is still written, so the key is present with a null value.
            putString("number", number)
        }
}
