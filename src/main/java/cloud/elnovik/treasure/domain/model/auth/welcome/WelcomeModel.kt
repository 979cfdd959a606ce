/*
 * Data class holding two Boolean email flags, compared and copied by value.
 */
package cloud.elnovik.treasure.domain.model.auth.welcome

data class WelcomeModel(
    val specialOffersEmail: Boolean,
    val productUpdatesEmail: Boolean
)
