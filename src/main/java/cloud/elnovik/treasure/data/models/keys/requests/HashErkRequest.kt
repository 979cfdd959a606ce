/*
 * Holds one JSON field, "name", which defaults to "SHA-256".
 */
package cloud.elnovik.treasure.data.models.keys.requests

import com.google.gson.annotations.SerializedName as b

data class HashErkRequest(@b("name") val name: String = "SHA-256")
