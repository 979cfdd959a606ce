/*
 * An immutable holder for three strings, marked Serializable so that Java serialization can write
 * it.
 */
package cloud.elnovik.treasure.domain.model

import java.io.Serializable

data class CmatModel(
    val mk: String,
    val privateRsa: String,
    val publicRsa: String,
) : Serializable
