package app.ui.trash

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.repositories.storage.StorageRepository
import cloud.elnovik.treasure.data.repositories.storage.StorageRepositoryImpl

class TrashRepositoryFactory : Function0<
    StorageRepository,
    > {
    /**
     * Each call builds a new StorageRepositoryImpl. TrashPresenter calls it once, through its lazy
     * repository.
     */
    override fun invoke(): StorageRepository {
        val component = App.instance.dataManager
        val repository = StorageRepositoryImpl(component)
        return repository
    }

    companion object {
        val instance: TrashRepositoryFactory = TrashRepositoryFactory()
    }
}
