package cloud.elnovik.treasure.stub.server

import app.network.api.TreasureApi
import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsRequest
import cloud.elnovik.treasure.data.models.auth.signup.SignUpRequest
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyRequest

/** A new account on this server through the app's API (signed up, verified by its mailed code, registered), signed in: its token. */
fun StubServer.signedInToken(api: TreasureApi, email: String): String {
    val signUp = api.signUp(SignUpRequest(email, "Ann", "h", true, false)).blockingGet()
    api.verifyAccount(signUp.token, AccountVerifyRequest(lastCode(email)!!)).blockingGet()
    api.registerAccount(signUp.token, AccountDetailsRequest("h")).blockingGet()
    return api.signIn(SignInRequest(email, "h", "dev-1")).blockingGet().token
}
