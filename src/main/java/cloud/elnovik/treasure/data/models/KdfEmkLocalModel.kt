/*
 * Holds the kdf and emk strings as plain properties, without Gson annotations.
 */
package cloud.elnovik.treasure.data.models

class KdfEmkLocalModel(
    val kdf: String,
    val emk:String
)
