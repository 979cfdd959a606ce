package app.crypto

import app.cloud.storage.contract.DeleteAllContent
import app.cloud.storage.contract.DeleteAllKeys
import app.cloud.storage.contract.FolderDaoImpl
import java.util.concurrent.Callable

/** Clears the folder cache: every cached listing row and every cached folder key. */
class DeletedFolderContentLoader(private val dataManager: DataManager) : Callable<Unit> {
    override fun call() {
        val dao = dataManager.folderDao as FolderDaoImpl
        DeleteAllContent(dao).call()
        DeleteAllKeys(dao).call()
    }
}
