/*
 * Gson type token that captures Map<String, String> for generic JSON deserialization.
 */
package app.cloud.storage.contract.json

import com.google.gson.reflect.TypeToken

class StringMapType : TypeToken<Map<String, String>>()
