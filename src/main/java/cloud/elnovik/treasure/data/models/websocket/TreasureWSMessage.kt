/*
 * Wraps a payload in an envelope with a type string, an optional trace id, a status and free-form
 * error data, and serializes it to and from JSON with Gson.
 */
package cloud.elnovik.treasure.data.models.websocket

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class TreasureWSMessage(
    @SerializedName("type") val type: String,
    @SerializedName("traceId") var traceId: String? = null,
    @SerializedName("data") var data: TreasureWSData? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("errorData") val errorData: Any? = null,
) {

    fun toJsonString(): String {
        return Gson().toJson(this)
    }

    companion object {

        fun fromJson(jsonString: String): TreasureWSMessage {
            return Gson().fromJson(jsonString, TreasureWSMessage::class.java)
        }
    }
}
