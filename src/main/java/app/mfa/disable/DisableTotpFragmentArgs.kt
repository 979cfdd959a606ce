/*
 * Holds the navigation argument for the disable-TOTP screen and rebuilds it from a Bundle, which
 * must hold a non-null MfaType under the key "type".
 */
package app.mfa.disable

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import java.io.Serializable

data class DisableTotpFragmentArgs(
  val type: MfaType
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DisableTotpFragmentArgs {
      // The class loader is set before reading so that a Parcelable or Serializable MfaType can be
      // restored.
      bundle.classLoader = DisableTotpFragmentArgs::class.java.classLoader
      val __type : MfaType?
      if (bundle.containsKey("type")) {
        // The check is made on the MfaType class itself; if it were neither Parcelable nor
        // Serializable, reading fails with UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(MfaType::class.java) ||
            Serializable::class.java.isAssignableFrom(MfaType::class.java)) {
          __type = bundle.get("type") as MfaType?
        } else {
          throw UnsupportedOperationException(MfaType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected with IllegalArgumentException, the same
        // as a missing key below.
        if (__type == null) {
          throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
      }
      return DisableTotpFragmentArgs(__type)
    }
  }
}
