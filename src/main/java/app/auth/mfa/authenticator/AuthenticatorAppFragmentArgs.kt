/*
 * Rebuilds the fragment's navigation argument, a required non-null email, from a Bundle;
 * fromBundle throws IllegalArgumentException both when the key is missing and when it maps to
 * null.
 */
package app.auth.mfa.authenticator

import android.os.Bundle
import androidx.navigation.NavArgs

public data class AuthenticatorAppFragmentArgs(
    public val email: String,
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): AuthenticatorAppFragmentArgs {
            bundle.setClassLoader(AuthenticatorAppFragmentArgs::class.java.classLoader)
            val __email : String?
            if (bundle.containsKey("email")) {
                __email = bundle.getString("email")
                if (__email == null) {
                    throw IllegalArgumentException(
                        "Argument \"email\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            return AuthenticatorAppFragmentArgs(__email)
        }
    }
}
