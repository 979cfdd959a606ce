package cloud.elnovik.treasure.domain.model.storage.storage

import android.annotation.SuppressLint

/**
 * Parcels only uuid through the base; it declares no CREATOR itself.
 */
@SuppressLint("ParcelCreator")
class SecondaryStorageModel(uuid: String, var secondaryProvider: SecondaryProvider) : BaseStorageModel(uuid)
