/*
 * Callback that writes a received efk string onto the wrapped DownloadEntity, replacing its
 * previous value.
 */
package app.download.flow

import cloud.elnovik.treasure.data.models.storage.load.DownloadEntity

internal class DownloadEntityEfkSetter(private val entity: DownloadEntity) : StringCallback {

    override fun onResult(newEfk: String) {
        entity.efk = newEfk
    }

}
