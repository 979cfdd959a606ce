/*
 * Lazy initializer producing a new DownloadItemMapper each time it is invoked.
 */
package app.download.flow

import app.mapping.DownloadItemMapper

internal object DownloadMapperFactory : () -> DownloadItemMapper {
    override fun invoke(): DownloadItemMapper = DownloadItemMapper()
}
