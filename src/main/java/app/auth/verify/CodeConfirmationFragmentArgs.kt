/*
 * Holds navigation arguments as NavArgs and rebuilds them from a Bundle. fromBundle reads the keys
 * in a fixed order and throws on the first problem, so that order decides which error a caller
 * sees. username and userStatus must be present and non-null. password, name and signUpToken must
 * be present but may hold null. isSecureBackup alone may be absent, and then it defaults to false.
 */
package app.auth.verify

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import java.io.Serializable

data class CodeConfirmationFragmentArgs(
    val username: String,
    val userStatus: UserStatus,
    val password: String?,
    val name: String?,
    val isSecureBackup: Boolean,
    val signUpToken: String?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CodeConfirmationFragmentArgs {
            // The class loader is set before any read so the UserStatus value, stored as
            // Parcelable or Serializable, can be unmarshalled with this app's classes.
            bundle.setClassLoader(CodeConfirmationFragmentArgs::class.java.classLoader)
            val _username: String
            if (bundle.containsKey("username")) {
                _username = bundle.getString("username")
                    ?: throw IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"username\" is missing and does not have an android:defaultValue")
            }

            val _userStatus: UserStatus
            if (bundle.containsKey("userStatus")) {
                // This test depends only on the UserStatus type, not on the bundle. If that type
                // were neither Parcelable nor Serializable, every call with the key present would
                // throw UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(UserStatus::class.java) || Serializable::class.java.isAssignableFrom(
                        UserStatus::class.java
                    )
                ) {
                    _userStatus = bundle.get("userStatus") as UserStatus?
                        ?: throw IllegalArgumentException("Argument \"userStatus\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(UserStatus::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"userStatus\" is missing and does not have an android:defaultValue")
            }

            val _password: String?
            if (bundle.containsKey("password")) {
                // A present key holding null is accepted here, unlike username. getString also
                // yields null when the stored value is not a String.
                _password = bundle.getString("password")
            } else {
                throw IllegalArgumentException("Required argument \"password\" is missing and does not have an android:defaultValue")
            }

            val _name: String?
            if (bundle.containsKey("name")) {
                _name = bundle.getString("name")
            } else {
                throw IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue")
            }

            val _isSecureBackup: Boolean
            if (bundle.containsKey("isSecureBackup")) {
                // getBoolean gives false when the stored value is not a Boolean, so a wrong type
                // reads the same as the default.
                _isSecureBackup = bundle.getBoolean("isSecureBackup")
            } else {
                _isSecureBackup = false
            }

            val _signUpToken: String?
            if (bundle.containsKey("signUpToken")) {
                _signUpToken = bundle.getString("signUpToken")
            } else {
                throw IllegalArgumentException("Required argument \"signUpToken\" is missing and does not have an android:defaultValue")
            }

            return CodeConfirmationFragmentArgs(_username, _userStatus, _password, _name, _isSecureBackup, _signUpToken)
        }
    }
}
