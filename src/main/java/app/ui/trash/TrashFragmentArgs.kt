/*
 * Holds the trash screen's navigation arguments: one required storage model, read back from a
 * Bundle. fromBundle requires the "baseStorage" key, checks that the model type is Parcelable or
 * Serializable, and rejects a null value. Each failure throws an exception rather than falling
 * back to a default.
 */
package app.ui.trash

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import java.io.Serializable

data class TrashFragmentArgs(
    val baseStorage: BaseStorageModel,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TrashFragmentArgs {
            // Set before reading, so that the bundle can unmarshal the model class with this app's
            // class loader.
            bundle.setClassLoader(TrashFragmentArgs::class.java.classLoader)
            val __baseStorage : BaseStorageModel?
            if (bundle.containsKey("baseStorage")) {
                // The check runs on the declared class, so an unsupported type fails with
                // UnsupportedOperationException even before the value is checked for null.
                if (Parcelable::class.java.isAssignableFrom(BaseStorageModel::class.java) ||
                        Serializable::class.java.isAssignableFrom(BaseStorageModel::class.java)) {
                    __baseStorage = bundle.get("baseStorage") as BaseStorageModel?
                } else {
                    throw UnsupportedOperationException(BaseStorageModel::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__baseStorage == null) {
                    throw IllegalArgumentException("Argument \"baseStorage\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"baseStorage\" is missing and does not have an android:defaultValue")
            }
            return TrashFragmentArgs(__baseStorage)
        }
    }
}
