package app.user.mapper

import cloud.elnovik.treasure.data.models.KdfEmkLocalModel
import s0.g.d.k

class KdfEmkJsonConverter {
    /**
     * Each call builds a fresh k; nothing is kept between calls.
     */
    fun toKdfEmkJson(kdf: String, emk: String) = k().g(KdfEmkLocalModel(kdf, emk))
}
