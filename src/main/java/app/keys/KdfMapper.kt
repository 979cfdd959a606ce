/*
 * Writes and reads kdf payloads as plain JSON, with no extra encoding layer.
 */
package app.keys

import cloud.elnovik.treasure.data.models.keys.requests.KdfRequest
import cloud.elnovik.treasure.data.models.keys.responses.KdfResponse
import com.google.gson.GsonBuilder

class KdfMapper {

    fun parseKdfResponse(kdfStr: String): KdfResponse {
        return GsonBuilder()
            .disableHtmlEscaping()
            .create()
            .fromJson(kdfStr, KdfResponse::class.java)
    }

    fun toKdfRequest(salt: String, iterations: Int, requestedLength: Int): String {
        val request = KdfRequest(
            salt = salt,
            iterations = iterations,
            keylen = requestedLength
        )
        return GsonBuilder()
            .disableHtmlEscaping()
            .create()
            .toJson(request)
    }




}
