/*
 * Navigation arguments for the shared screen, carrying one required storage model that fromBundle
 * reads from a Bundle under the key baseStorage.
 */
package app.shared

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import java.io.Serializable

data class SharedFragmentArgs(
    val baseStorage: BaseStorageModel
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): SharedFragmentArgs {
            // The class loader is set before reading so that the model's class can be found when
            // the bundle's contents are unpacked.
            bundle.setClassLoader(SharedFragmentArgs::class.java.classLoader)
            if (bundle.containsKey("baseStorage")) {
                // BaseStorageModel must be Parcelable or Serializable to come out of a bundle; if
                // it is neither, fromBundle throws UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(BaseStorageModel::class.java) ||
                    Serializable::class.java.isAssignableFrom(BaseStorageModel::class.java)
                ) {
                    // A present key holding null is rejected here, and a missing key is rejected
                    // below, both with IllegalArgumentException.
                    val baseStorage = bundle.get("baseStorage") as BaseStorageModel?
                        ?: throw IllegalArgumentException("Argument \"baseStorage\" is marked as non-null but was passed a null value.")
                    return SharedFragmentArgs(baseStorage)
                } else {
                    throw UnsupportedOperationException(
                        "${BaseStorageModel::class.java.name} must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"baseStorage\" is missing and does not have an android:defaultValue")
            }
        }

    }

}
