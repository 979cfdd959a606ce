/*
 * Gson response whose only field is the trash UUID from a delete.
 */
package cloud.elnovik.treasure.data.models

import com.google.gson.annotations.SerializedName

data class DeleteResponse(@SerializedName("trashUuid") val trashUuid: String)
