/*
 * Serializes an erk request to JSON with Gson and returns its UTF-8 bytes encoded by
 * BaseView.encodeBase64, not the raw JSON.
 */
package app.keys

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.data.models.keys.requests.ErkRequest
import com.google.gson.Gson

class ErkMapper {

    fun toErkRequest(cipheredText: String, iv: String): String {
        val request = ErkRequest(
            cipheredText = cipheredText,
            iv = iv
        )
        val serializedRequest = Gson().toJson(request)
        return BaseView.encodeBase64(serializedRequest.toByteArray(Charsets.UTF_8))
    }

}
