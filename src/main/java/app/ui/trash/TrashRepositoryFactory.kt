package app.ui.trash

import cloud.elnovik.treasure.App
import app.storage.api.StorageRepository

class TrashRepositoryFactory : Function0<
    StorageRepository,
    > {
    /**
     * Each call builds a new StorageRepository. TrashPresenter calls it once, through its lazy
     * repository.
     */
    override fun invoke(): StorageRepository {
        val component = App.instance.dataManager
        val repository = StorageRepository(component)
        return repository
    }

    companion object {
        val instance: TrashRepositoryFactory = TrashRepositoryFactory()
    }
}
