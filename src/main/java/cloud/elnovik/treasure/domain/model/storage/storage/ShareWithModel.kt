/*
 * One share recipient, with Gson field names pinned through the aliased SerializedName annotation.
 */
package cloud.elnovik.treasure.domain.model.storage.storage

import com.google.gson.annotations.SerializedName as b

data class ShareWithModel(@b("efk") var efk: String, @b("username") val username: String, @b("expiryDate") var expiryDate: String? = "")
