/*
 * Holds one tax rate that Gson parses from JSON, binding each property to the key in its
 * SerializedName annotation.
 */
package cloud.elnovik.treasure.data.models.subscription

import com.google.gson.annotations.SerializedName

/**
 * Only jurisdiction is declared nullable; the other four properties are typed as non-null.
 */
data class TaxRatesResponse(
    @SerializedName("id") val id: String,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("inclusive") val inclusive: Boolean,
    @SerializedName("jurisdiction") val jurisdiction: String?,
    @SerializedName("percentage") val percentage: Double
) {
}
