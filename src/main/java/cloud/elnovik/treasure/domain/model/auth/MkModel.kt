/*
 * Wraps a single string in a data class with value equality.
 */
package cloud.elnovik.treasure.domain.model.auth

data class MkModel(
    val data: String
)
