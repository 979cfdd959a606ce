package app.user.mapper

import cloud.elnovik.treasure.data.models.KdfEmkLocalModel
import com.google.gson.Gson

class KdfEmkJsonConverter {
    /**
     * Each call builds a fresh Gson; nothing is kept between calls.
     */
    fun toKdfEmkJson(kdf: String, emk: String) = Gson().toJson(KdfEmkLocalModel(kdf, emk))
}
