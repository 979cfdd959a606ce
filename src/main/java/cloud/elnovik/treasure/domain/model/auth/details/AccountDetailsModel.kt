/*
 * Holds a username and password pair as one immutable value.
 */
package cloud.elnovik.treasure.domain.model.auth.details

data class AccountDetailsModel(val username: String, val password: String)
