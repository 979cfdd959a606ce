package cloud.elnovik.treasure.stub.server

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.auth.repository.AuthRepositoryImpl
import app.crypto.KeyStoreKeyProvider
import app.crypto.format.AesKeyGenerator
import app.crypto.format.BlockSplitter
import app.crypto.format.PassConverter
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.domain.model.auth.verify.AccountVerifyModel
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.main.settings.SettingsActivity
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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

/** An activated account whose keys the app made, as sign-up leaves it (through the app's repository); signed out after. */
fun StubServer.activatedAccount(email: String, password: String) {
    val dataManager = App.instance.dataManager
    val repository = AuthRepositoryImpl(dataManager)
    val created = repository.signUp(email, "Ann", PassConverter().sha256Hex(password), true).blockingGet()
    val verified = repository.verifyAccount(created.token!!, AccountVerifyModel(email, lastCode(email)!!)).blockingGet()
    dataManager.setTokenInfo(verified.token!!)
    val words = BlockSplitter().toWords(AesKeyGenerator().generateKey())
    repository.unlockUser(SecurityUserModel(email, password, false, words, "", "Ann")).blockingGet()
    dataManager.clearSession()
}

/** Types [email] and [password] on [auth]'s sign-in screen and taps Sign in: the activity it then starts, or null. */
fun signInOnScreen(auth: AuthActivity, email: String, password: String): Intent? {
    auth.findViewById<EditText>(R.id.etSignInEmail).setText(email)
    auth.findViewById<EditText>(R.id.etSignInPassword).setText(password)
    auth.findViewById<View>(R.id.bSignIn).performClick()
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(auth).nextStartedActivity?.let { return it }
        Thread.sleep(50)
    }
    return null
}

/** Signs [email] in on the sign-in screen, then taps the main screen's settings button: the settings home it opens. */
fun settingsOnScreen(email: String, password: String): SettingsActivity {
    val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
    val storage = Robolectric.buildActivity(StorageActivity::class.java, signInOnScreen(auth, email, password)).setup().get()
    storage.findViewById<View>(R.id.ibAction).performClick()
    return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(storage).nextStartedActivity).setup().get()
}
