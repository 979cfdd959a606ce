/*
 * BaseExceptionModel subtype that carries a single Int resId to whoever catches it.
 */
package cloud.elnovik.treasure.domain.model.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

class BiometricDisabledException(val resId: Int) : BaseExceptionModel()
