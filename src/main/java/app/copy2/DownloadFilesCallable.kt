/*
 * When called, passes the Params file list to the use case's repository removeItems and returns
 * Unit.
 */
package app.copy2

import java.util.concurrent.Callable

class DownloadFilesCallable(
    private val useCase: DownloadFilesUseCase,
    private val params: DownloadFilesUseCase.Params
) : Callable<Unit> {

    override fun call() {
        useCase.downloadFileRepository.removeItems(params.files)
    }
}
