/*
 * Carries the file manager screen's optional navigation arguments and converts them to and from a
 * Bundle. toBundle writes every field under a key named after it, choosing putParcelable or
 * putSerializable at runtime by which interface each model class implements. fromBundle reads the
 * same keys back and leaves any absent key as null, so a round trip restores the same values.
 */
package app.folder.action

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import cloud.elnovik.treasure.domain.model.storage.search.SearchFileItemModel
import cloud.elnovik.treasure.domain.model.storage.storage.BaseStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.NavigationPath
import java.io.Serializable

data class FileManagerFragmentArgs(
        val searchItem: SearchFileItemModel? = null,
        val baseStorage: BaseStorageModel? = null,
        val syncFolder: String? = null,
        val navigateFolderId: String? = null,
        val navigatePath: NavigationPath? = null
) : NavArgs {
    /**
     * Each cast below runs only on the branch whose isAssignableFrom check showed that the class
     * implements that interface. Parcelable is tried first, so a class implementing both
     * interfaces is stored as Parcelable.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // If a model class implemented neither interface, its key would not be written at all, and
        // fromBundle would then return null for that field.
        if (Parcelable::class.java.isAssignableFrom(SearchFileItemModel::class.java)) {
            result.putParcelable("searchItem", this.searchItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SearchFileItemModel::class.java)) {
            result.putSerializable("searchItem", this.searchItem as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(BaseStorageModel::class.java)) {
            result.putParcelable("baseStorage", this.baseStorage as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(BaseStorageModel::class.java)) {
            result.putSerializable("baseStorage", this.baseStorage as Serializable?)
        }
        // putString stores the key even for a null value, so fromBundle finds the key and reads
        // null back, which matches the default.
        result.putString("syncFolder", this.syncFolder)
        result.putString("navigateFolderId", this.navigateFolderId)
        if (Parcelable::class.java.isAssignableFrom(NavigationPath::class.java)) {
            result.putParcelable("navigatePath", this.navigatePath as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(NavigationPath::class.java)) {
            result.putSerializable("navigatePath", this.navigatePath as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FileManagerFragmentArgs {
            var searchItem: SearchFileItemModel? = null
            var baseStorage: BaseStorageModel? = null
            var syncFolder: String? = null
            var navigateFolderId: String? = null
            var navigatePath: NavigationPath? = null
            // Setting the class loader lets the Bundle unmarshal the app's own Parcelable model
            // classes when the values are read below.
            bundle.setClassLoader(FileManagerFragmentArgs::class.java.classLoader)
            // Each key is read only when it is present; otherwise the local keeps its null
            // default. Example: a bundle holding only "syncFolder" yields args with syncFolder set
            // and the other four fields null.
            if (bundle.containsKey("searchItem")) {
                if (Parcelable::class.java.isAssignableFrom(SearchFileItemModel::class.java) || Serializable::class.java.isAssignableFrom(SearchFileItemModel::class.java)) {
                    // A stored value of another type makes this cast throw ClassCastException,
                    // while a stored null simply gives null.
                    searchItem = bundle["searchItem"] as SearchFileItemModel?
                } else {
                    // Thrown only when the key exists but the model class is neither Parcelable
                    // nor Serializable.
                    throw UnsupportedOperationException(SearchFileItemModel::class.java.name + " must implement Parcelable or Serializable or must" +
                            " be an Enum.")
                }
            }

            if (bundle.containsKey("baseStorage")) {
                if (Parcelable::class.java.isAssignableFrom(BaseStorageModel::class.java) || Serializable::class.java.isAssignableFrom(BaseStorageModel::class.java)) {
                    baseStorage = bundle["baseStorage"] as BaseStorageModel?
                } else {
                    throw UnsupportedOperationException(BaseStorageModel::class.java.name + " must implement Parcelable or Serializable or must" +
                            " be an Enum.")
                }
            }

            if (bundle.containsKey("syncFolder")) {
                syncFolder = bundle.getString("syncFolder")
            }

            if (bundle.containsKey("navigateFolderId")) {
                navigateFolderId = bundle.getString("navigateFolderId")
            }

            if (bundle.containsKey("navigatePath")) {
                if (Parcelable::class.java.isAssignableFrom(NavigationPath::class.java) || Serializable::class.java.isAssignableFrom(NavigationPath::class.java)) {
                    navigatePath = bundle["navigatePath"] as NavigationPath?
                } else {
                    throw UnsupportedOperationException(NavigationPath::class.java.name + " must implement Parcelable or Serializable or must" +
                            " be an Enum.")
                }
            }
            return FileManagerFragmentArgs(searchItem, baseStorage, syncFolder, navigateFolderId, navigatePath)
        }
    }
}
