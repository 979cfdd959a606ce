/*
 * Kinds of secondary storage: shared, shares, trash and public share.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

enum class SecondaryProvider {
    SHARED, SHARES, TRASH, PUBLIC_SHARE
}
