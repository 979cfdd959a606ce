/*
 * Packs efk request models into JSON and encodes the UTF-8 bytes with BaseView.encodeBase64. A
 * share response is unpacked by the same steps in reverse. Each call builds its own Gson.
 */
package app.keys

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.data.models.keys.requests.EfkRequest
import cloud.elnovik.treasure.data.models.keys.requests.EfkShareRequest
import cloud.elnovik.treasure.data.models.keys.responses.EfkShareResponse
import com.google.gson.GsonBuilder

class EfkMapper {


    /**
     * The result is encoded JSON text, not raw JSON, so the receiver must decode it before
     * parsing.
     */
    fun toEfkRequest(cipheredText: String, iv: String): String {
        val request = EfkRequest(
            cipheredText = cipheredText,
            iv = iv
        )
        val gson = GsonBuilder().create()
        val serialized = gson.toJson(request)
        return BaseView.encodeBase64(serialized.toByteArray(Charsets.UTF_8))
    }

    fun toEfkShareRequest(cipheredText: String): String {
        val request = EfkShareRequest(
            cipheredText = cipheredText
        )
        val gson = GsonBuilder().create()
        val serialized = gson.toJson(request)
        return BaseView.encodeBase64(serialized.toByteArray(Charsets.UTF_8))
    }

    /**
     * The input must be the encoded form, because it is decoded with BaseView before Gson parses
     * the JSON.
     */
    fun parseEfkShareResponse(efk: String): EfkShareResponse {
        val gson = GsonBuilder().create()
        return gson.fromJson(
            BaseView.decodeBase64String(efk),
            EfkShareResponse::class.java
        )
    }


}
