/*
 * Holds the four navigation arguments of the auth confirmation screen and rebuilds them from a
 * Bundle. fromBundle reads the keys in a fixed order (username, password, mfaType, number) and
 * throws IllegalArgumentException at the first key that is absent. For username, password and
 * mfaType it also throws when the stored value is null. number may hold null, but its key must
 * still be present.
 */
package app.ui.auth.confirmation.actions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import java.io.Serializable

data class AuthConfirmationFragmentArgs(
    val username: String,
    val password: String,
    val mfaType: MfaType,
    val number: String?
) : NavArgs {

    companion object {
        @JvmStatic
        @SuppressWarnings("unchecked")
        fun fromBundle(bundle: Bundle): AuthConfirmationFragmentArgs {
            // The Bundle needs this class loader so that it can unmarshal app classes such as
            // MfaType when a value is read.
            bundle.classLoader = AuthConfirmationFragmentArgs::class.java.classLoader
            val __username : String
            if (bundle.containsKey("username")) {
                __username = bundle.getString("username") ?:
                        throw IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.")
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"username\" is missing and does not have an android:defaultValue")
            }
            val __password : String
            if (bundle.containsKey("password")) {
                __password = bundle.getString("password") ?:
                        throw IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value.")
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"password\" is missing and does not have an android:defaultValue")
            }
            val __mfaType : MfaType
            if (bundle.containsKey("mfaType")) {
                // MfaType must be Parcelable or Serializable, otherwise the untyped get below
                // cannot restore it. A Kotlin enum passes this check because Java enums are
                // Serializable.
                if (!Parcelable::class.java.isAssignableFrom(MfaType::class.java) &&
                        !Serializable::class.java.isAssignableFrom(MfaType::class.java)) {
                    throw UnsupportedOperationException(MfaType::class.java.getName() +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Here get returns an untyped value that is cast to MfaType. A null value fails
                // the same way as a null username or password.
                __mfaType = bundle.get("mfaType") as MfaType? ?:
                        throw IllegalArgumentException("Argument \"mfaType\" is marked as non-null but was passed a null value.")
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"mfaType\" is missing and does not have an android:defaultValue")
            }
            // Unlike the other keys, a present key with a null value is accepted here. For
            // example, "number" set to null yields number == null.
            val __number : String?
            if (bundle.containsKey("number")) {
                __number = bundle.getString("number")
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"number\" is missing and does not have an android:defaultValue")
            }
            return AuthConfirmationFragmentArgs(__username, __password, __mfaType, __number)
        }
    }
}
