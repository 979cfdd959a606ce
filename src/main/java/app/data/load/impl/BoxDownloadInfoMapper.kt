/*
 * Turns a retrofit response into Box download info by pairing a bearer token derived from the file
 * uuid with a redirect URL.
 */
package app.data.load.impl

import cloud.elnovik.treasure.domain.model.storage.storage.download.BoxDownloadByUrlInfoModel
import retrofit2.Response
import io.reactivex.functions.Function

class BoxDownloadInfoMapper constructor(
    private val owner: DownloadInfoOwner,
    private val fileUuid: String
) : Function<Response<*>, BoxDownloadByUrlInfoModel> {

    override fun apply(response: Response<*>): BoxDownloadByUrlInfoModel {
        // The URL is the Location header of the response before the final one, so a redirect must
        // have happened; if not, either double-bang assertion throws.
        val httpUrl = response.raw().priorResponse()!!.header("Location")!!

        return BoxDownloadByUrlInfoModel(
            owner.repository.downloadMapper.toBearerToken(fileUuid),
            httpUrl
        )
    }
}
