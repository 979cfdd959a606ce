/*
 * Produces Google Drive download info on the calling thread with no network call: a "Bearer
 * "-prefixed access token paired with the owner's file uuid.
 */
package app.data.load.impl

import cloud.elnovik.treasure.domain.model.storage.storage.download.GDriveDownloadByUrlInfoModel
import java.util.concurrent.Callable

class GDriveDownloadInfoCallable constructor(
    private val owner: DownloadInfoOwner,
    private val accessToken: String
) : Callable<GDriveDownloadByUrlInfoModel> {

    override fun call(): GDriveDownloadByUrlInfoModel =
        GDriveDownloadByUrlInfoModel(
            "Bearer $accessToken",
            owner.fileUuid
        )
}
