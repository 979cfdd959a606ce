/*
 * Gson type token that captures ArrayList<String> for generic JSON deserialization.
 */
package app.cloud.storage.contract.json

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class StringListType : TypeToken<ArrayList<String>>()
