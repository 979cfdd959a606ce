/*
 * Holds optional first and last names, and either may be null.
 */
package cloud.elnovik.treasure.domain.model.user

data class UpdateUserModel(val firstName: String?, val lastName: String?)
