/*
 * Turns a JSON object string into a flat string map, keeping only primitive values and skipping
 * nested objects, arrays and JSON null. Its cipher field is also used by TagsRequestBuilder for
 * encryption.
 */
package media.metadata

import app.crypto.format.AesGcmCipher
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

class TagsParser {
    val cipher: AesGcmCipher = AesGcmCipher()
    fun parseTags(tags: String): HashMap<String, String> {

        val tagsMap = HashMap<String, String>()
        JsonParser().parse(tags).asJsonObject.let { tagsObject ->
            tagsObject.keySet().forEach { tagKey ->
                if (tagsObject[tagKey] is JsonPrimitive) {
                    tagsMap[tagKey] = tagsObject[tagKey].asString

                }
            }

        }
        return tagsMap
    }


}
