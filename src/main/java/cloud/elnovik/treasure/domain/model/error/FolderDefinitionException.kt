/*
 * BaseExceptionModel subtype with no fields, told apart only by its type.
 */
package cloud.elnovik.treasure.domain.model.error

import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel

class FolderDefinitionException : BaseExceptionModel()
