/*
 * Rebuilds the screen's four navigation arguments from a Bundle, throwing IllegalArgumentException
 * as soon as any key is missing.
 */
package cloud.elnovik.treasure.ui.auth.security2

import android.os.Bundle
import androidx.navigation.NavArgs

data class AccountSecurityFragmentArgs(val username: String,
                                       val password: String,
                                       val name: String?,
                                       val token: String?) : NavArgs {

    companion object {

        /**
         * JvmStatic lets Java callers use fromBundle without going through Companion.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountSecurityFragmentArgs {
            // Set before any read so that values in the bundle unparcel with this app's class
            // loader.
            bundle.setClassLoader(AccountSecurityFragmentArgs::class.java.classLoader)
            val __username: String
            if (bundle.containsKey("username")) {
                // For username and password, a key that is present but holds null also fails,
                // because these two are non-null.
                __username = bundle.getString("username")
                    ?: throw IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"username\" is missing and does not have an android:defaultValue")
            }
            val __password: String
            if (bundle.containsKey("password")) {
                __password = bundle.getString("password")
                    ?: throw IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"password\" is missing and does not have an android:defaultValue")
            }
            // Name and token may be null, yet their keys must still be present.
            val __name: String?
            if (bundle.containsKey("name")) {
                __name = bundle.getString("name")
            } else {
                throw IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue")
            }
            val __token: String?
            if (bundle.containsKey("token")) {
                __token = bundle.getString("token")
            } else {
                throw IllegalArgumentException("Required argument \"token\" is missing and does not have an android:defaultValue")
            }
            // Example: a bundle with username and password but no token key throws at the token
            // check and never reaches this line.
            return AccountSecurityFragmentArgs(__username, __password, __name, __token)
        }
    }
}
