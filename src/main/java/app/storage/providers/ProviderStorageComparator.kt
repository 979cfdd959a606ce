/*
 * Orders items by their provider's name in descending order; every item must be a
 * ProviderStorageModel.
 */
package app.storage.providers

import cloud.elnovik.treasure.domain.model.storage.storage.ProviderStorageModel

class ProviderStorageComparator<T> : Comparator<T> {

    override fun compare(p0: T, p1: T) = (p1 as ProviderStorageModel).provider.name
            .compareTo((p0 as ProviderStorageModel).provider.name)

}
