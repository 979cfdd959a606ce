/*
 * Converts emk payloads. A request becomes Gson JSON encoded with BaseView.encodeBase64, and a
 * response string is decoded with BaseView and then parsed, the same two layers in reverse.
 */
package app.keys

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.data.models.keys.requests.EmkRequest
import cloud.elnovik.treasure.data.models.keys.responses.EmkResponse
import com.google.gson.Gson

class EmkMapper {


    fun parseEmkResponse(emkStr: String): EmkResponse {
        return Gson().fromJson(BaseView.decodeBase64String(emkStr), EmkResponse::class.java)
    }


    fun toEmkRequest(cipheredText: String, iv: String): String {
        val request = EmkRequest(
            cipheredText = cipheredText,
            iv = iv
        )
        val serializedRequest = Gson().toJson(request)
        return BaseView.encodeBase64(serializedRequest.toByteArray(Charsets.UTF_8))
    }




}
