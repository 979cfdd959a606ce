/*
 * Turns an account-details model into its request; the request carries only
 * PassConverter.sha256Hex of the password, never the password itself.
 */
package app.auth

import app.crypto.format.PassConverter
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsRequest
import cloud.elnovik.treasure.domain.model.auth.details.AccountDetailsModel

class AccountDetailsMapper {

    val passConverter: PassConverter by lazy { PassConverter() }

    fun toAccountDetailsRequest(model: AccountDetailsModel): AccountDetailsRequest {
        val masterPassword = passConverter.sha256Hex(model.password)
        return AccountDetailsRequest(masterPassword)
    }


}
