/*
 * Groups every provider storage together with the share and trash secondary storages.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

data class StoragesModel(val providerStorages: List<ProviderStorageModel>, val shareStorage: SecondaryStorageModel, val trashStorage: SecondaryStorageModel)
