/*
 * Holds a resource id and error code, but sits outside the HttpExceptionModel hierarchy.
 */
package cloud.elnovik.treasure.domain.model.error.http

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

class HttpBoxExceptionModel(val errorResId: Int, val errorCode: Int) : BaseExceptionModel()
