/*
 * Gives the number of repository downloads whose op type is DOWNLOAD as a Single, counted only
 * when subscribed, through CountActiveDownloadsCallable.
 */
package app.copy2

import app.data.load.impl.DownloadRepository
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class ActiveDownloadCountUseCase(val downloadFileRepository: DownloadRepository) : SingleUseCase<Any?, Any?>() {
    override fun buildSingle(params: Any?): Single<Any> {
        return Single.fromCallable(CountActiveDownloadsCallable(this))
    }
}
