/*
 * Error body parsed from JSON, with an integer "status" and a string "code".
 */
package cloud.elnovik.treasure.data.models.errors

import com.google.gson.annotations.SerializedName

class BoxErrorResponse
    (
    @SerializedName("status") val status: Int,
    @SerializedName("code") val code: String,
)
