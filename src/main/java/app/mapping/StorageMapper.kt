/*
 * Maps storage responses to domain models and converts each provider name through a lazily built
 * ProviderMapper.
 */
package app.mapping

import cloud.elnovik.treasure.data.models.storage.storage.StorageResponse
import cloud.elnovik.treasure.data.models.storage.storage.StoragesResponse
import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryProvider
import cloud.elnovik.treasure.domain.model.storage.storage.SecondaryStorageModel
import cloud.elnovik.treasure.domain.model.storage.storage.StoragesModel

class StorageMapper {

    val providerMapper: ProviderMapper by lazy {
        ProviderMapper()
    }

    /**
     * Copies uuid, username and rootUuid unchanged; only the provider field is converted.
     */
    fun mapStorage(response: StorageResponse): ProviderStorageModel {
        return ProviderStorageModel(
            uuid = response.uuid,
            provider = providerMapper.toProvider(response.provider),
            username = response.username,
            rootUuid = response.rootUuid
        )
    }

    /**
     * Storages are mapped in response order. An empty list still yields share and trash entries
     * built from shareUuid and trashUuid, and providerStorages is a fresh mutable list that the
     * caller may change.
     */
    fun mapStorages(response: StoragesResponse): StoragesModel {
        val list = mutableListOf<ProviderStorageModel>()
        response.storages.forEach {
            list += mapStorage(it)
        }
        return StoragesModel(
            providerStorages = list.toList().toMutableList(),
            shareStorage = SecondaryStorageModel(response.shareUuid, SecondaryProvider.SHARES),
            trashStorage = SecondaryStorageModel(response.trashUuid, SecondaryProvider.TRASH)
        )
    }

}
