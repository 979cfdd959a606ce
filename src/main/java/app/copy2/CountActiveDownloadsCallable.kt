/*
 * On each call, counts the repository entries of LoadOpType.DOWNLOAD as a list size, so an empty
 * list gives zero.
 */
package app.copy2

import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import java.util.concurrent.Callable

class CountActiveDownloadsCallable(val useCase: ActiveDownloadCountUseCase) : Callable<Any> {
    override fun call(): Int {
        return useCase.downloadFileRepository.getDownloadsByOpType(LoadOpType.DOWNLOAD).size
    }
}
