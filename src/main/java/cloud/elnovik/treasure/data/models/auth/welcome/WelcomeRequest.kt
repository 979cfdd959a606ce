/*
 * Request body with two email opt-in flags; showMarketingEmailDialog is serialized as false unless
 * a caller sets it.
 */
package cloud.elnovik.treasure.data.models.auth.welcome

import com.google.gson.annotations.SerializedName

data class WelcomeRequest (

    @SerializedName("specialOffersEmail")
    val specialOffersEmail : Boolean,

    @SerializedName("productUpdatesEmail")
    val productUpdatesEmail : Boolean,

    @SerializedName("showMarketingEmailDialog")
    val showMarketingEmailDialog : Boolean = false

)
