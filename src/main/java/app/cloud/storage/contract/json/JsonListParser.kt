/*
 * Deserializes a JSON array string into an ArrayList of strings, using Gson with StringListType.
 */
package app.cloud.storage.contract.json

import com.google.gson.Gson
import java.util.ArrayList

class JsonListParser {



    fun parseStringList(jsonArray: String?): ArrayList<String> {

        return Gson().fromJson(jsonArray, StringListType().type)


    }


}
