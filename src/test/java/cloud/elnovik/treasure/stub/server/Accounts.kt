package cloud.elnovik.treasure.stub.server

import app.crypto.KeyStoreKeyProvider
import app.keys.ElnovikKeyCipher
import app.network.api.TreasureApi
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.data.models.keys.EncryptResult
import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsRequest
import cloud.elnovik.treasure.data.models.auth.signup.SignUpRequest
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyRequest
import javax.crypto.Cipher

/** A new account on this server through the app's API (signed up, verified by its mailed code, registered), signed in: its token. */
fun StubServer.signedInToken(api: TreasureApi, email: String): String {
    val signUp = api.signUp(SignUpRequest(email, "Ann", "h", true, false)).blockingGet()
    api.verifyAccount(signUp.token, AccountVerifyRequest(lastCode(email)!!)).blockingGet()
    api.registerAccount(signUp.token, AccountDetailsRequest("h")).blockingGet()
    return api.signIn(SignInRequest(email, "h", "dev-1")).blockingGet().token
}

/** [key] as the device keeps it (master or RSA key): sealed with the key store's AES key. */
fun sealedOnDevice(key: ByteArray): String {
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        .apply { init(Cipher.ENCRYPT_MODE, KeyStoreKeyProvider().getOrCreateKey("GCM", "NoPadding")) }
    return ElnovikKeyCipher().serializeResult(EncryptResult(cipher.doFinal(key), BaseView.encodeBase64(cipher.iv)))
}
