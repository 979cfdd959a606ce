/*
 * BaseExceptionModel subtype that carries one android.net.Uri value to its catcher.
 */
package cloud.elnovik.treasure.domain.model.error

import android.net.Uri

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

class UpdateDownloadException(val uri: Uri) : BaseExceptionModel()
