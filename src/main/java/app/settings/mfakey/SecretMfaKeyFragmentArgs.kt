/*
 * Typed holder for the key screen's navigation argument, built from a Bundle by fromBundle.
 */
package app.settings.mfakey

import android.os.Bundle
import androidx.navigation.NavArgs

data class SecretMfaKeyFragmentArgs(
        val secretKey: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SecretMfaKeyFragmentArgs {
            bundle.classLoader = SecretMfaKeyFragmentArgs::class.java.classLoader
            val __secretKey : String
            // A missing key and a present but null value both throw IllegalArgumentException, so
            // any instance built here has a non-null secretKey.
            if (bundle.containsKey("secretKey")) {
                __secretKey = bundle.getString("secretKey") ?: throw IllegalArgumentException("Argument \"secretKey\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"secretKey\" is missing and does not have an android:defaultValue")
            }
            return SecretMfaKeyFragmentArgs(__secretKey)
        }
    }
}
