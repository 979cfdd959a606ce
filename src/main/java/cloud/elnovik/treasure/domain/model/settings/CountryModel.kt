/*
 * Country entry whose properties Gson fills from JSON keys named by SerializedName.
 */
package cloud.elnovik.treasure.domain.model.settings

import com.google.gson.annotations.SerializedName

class CountryModel (
     @SerializedName("name")val country: String,
     @SerializedName("dial_code") val code: String,
     @SerializedName("code")  val countryCode: String
)
