/*
 * Serializable holder of a file's public share state, disabled by default.
 */
package cloud.elnovik.treasure.domain.model.storage.folder.item

import java.io.Serializable

data class PublicShare(
    val enabled: Boolean = false
): Serializable
