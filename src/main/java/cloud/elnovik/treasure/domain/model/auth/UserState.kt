/*
 * Four user states in declared order, with ordinals from CREATED 0 to ACTIVATED 3.
 */
package cloud.elnovik.treasure.domain.model.auth

enum class UserState {
    CREATED,
    VERIFIED,
    REGISTERED,
    ACTIVATED,
}
