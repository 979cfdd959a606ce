/*
 * Gson data class for one plan: uuid, name, description, a nested CapacityResponse, a subscription
 * id and three Boolean flags.
 */
package cloud.elnovik.treasure.data.models.settings

import com.google.gson.annotations.SerializedName as b

data class PlanResponse(
    @field:b("uuid")
    val uuid: String,

    @field:b("name")
    val name: String,

    @field:b("description")
    val description: String,

    @field:b("capacity")
    val capacity: CapacityResponse,

    @field:b("subscriptionId")
    val subscriptionId: String,

    @field:b("offered")
    val offered: Boolean,

    @field:b("editable")
    val editable: Boolean,

    @field:b("defaultPlan")
    val defaultPlan: Boolean,
)
