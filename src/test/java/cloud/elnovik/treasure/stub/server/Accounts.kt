package cloud.elnovik.treasure.stub.server

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.ProgressBar
import app.user.mapping.InvitationRemoteSource
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaAuthorizeModel
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaSmsModel
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.menu.StorageMenuItemView
import cloud.elnovik.treasure.domain.model.storage.storage.Provider
import cloud.elnovik.treasure.ui.main.files.FileManagerFragment
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import kotlinx.android.synthetic.main.activity_storage.vNavigationMenu
import android.widget.EditText
import app.auth.repository.AuthRepositoryImpl
import app.crypto.format.AesKeyGenerator
import app.crypto.format.BlockSplitter
import app.crypto.format.PassConverter
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.domain.model.auth.verify.AccountVerifyModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.main.settings.SettingsActivity
import androidx.navigation.fragment.NavHostFragment
import app.ui.security.settings.SecuritySettingsPresenter
import cloud.elnovik.treasure.ui.main.settings.security.SecurityFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.network.api.TreasureApi
import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsRequest
import cloud.elnovik.treasure.data.models.auth.signup.SignUpRequest
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyRequest
import app.stubs.AndroidKeyStoreStandIn
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule

/** A new account on this server through the app's API (signed up, verified by its mailed code, registered), signed in: its token. */
fun StubServer.signedInToken(api: TreasureApi, email: String): String {
    val signUp = api.signUp(SignUpRequest(email, "Ann", "h", true, false)).blockingGet()
    api.verifyAccount(signUp.token, AccountVerifyRequest(lastCode(email)!!)).blockingGet()
    api.registerAccount(signUp.token, AccountDetailsRequest("h")).blockingGet()
    return api.signIn(SignInRequest(email, "h", "dev-1")).blockingGet().token
}

/** An activated account whose keys the app made, as sign-up leaves it (through the app's repository); signed out after: the user with its keys. */
fun StubServer.activatedAccount(email: String, password: String): UserModel {
    val dataManager = App.instance.dataManager
    val repository = AuthRepositoryImpl(dataManager)
    val created = repository.signUp(email, "Ann", PassConverter().sha256Hex(password), true).blockingGet()
    val verified = repository.verifyAccount(created.token!!, AccountVerifyModel(email, lastCode(email)!!)).blockingGet()
    dataManager.setTokenInfo(verified.token!!)
    val words = BlockSplitter().toWords(AesKeyGenerator().generateKey())
    val user = repository.unlockUser(SecurityUserModel(email, password, false, words, "", "Ann")).blockingGet()
    dataManager.clearSession()
    return user
}

/** An activated account (see [activatedAccount]) signed in on the sign-in screen, as a user does: the user with its keys. */
fun StubServer.signedInAccount(email: String, password: String = "secret-1"): UserModel {
    val user = activatedAccount(email, password)
    checkNotNull(signInOnScreen(Robolectric.buildActivity(AuthActivity::class.java).setup().get(), email, password))
    return user
}

/** Types [email] and [password] on [auth]'s sign-in screen and taps Sign in. */
fun typeSignIn(auth: AuthActivity, email: String, password: String) {
    auth.findViewById<EditText>(R.id.etSignInEmail).setText(email)
    auth.findViewById<EditText>(R.id.etSignInPassword).setText(password)
    auth.findViewById<View>(R.id.bSignIn).performClick()
}

/** Types [email] and [password] on [auth]'s sign-in screen and taps Sign in: the activity it then starts, or null. */
fun signInOnScreen(auth: AuthActivity, email: String, password: String): Intent? {
    typeSignIn(auth, email, password)
    var started: Intent? = null
    idleUntil { shadowOf(auth).nextStartedActivity?.also { started = it } != null }
    return started
}

/** A test class's @ClassRule: starts this server, points the app's API host at it and installs the key store stand-in; stops it after. */
fun StubServer.forTests(): TestRule = object : ExternalResource() {
    override fun before() {
        System.setProperty("treasure.api.url", start(0).url())
        AndroidKeyStoreStandIn.install()
    }

    override fun after() {
        shutdown()
    }
}

/** Idles the main looper while the app's threads work until [done] holds: false if it doesn't within 10 s. */
fun idleUntil(done: () -> Boolean): Boolean = idleUntil(10, done)

/** Idles the main looper while the app's threads work until [done] holds: false if it doesn't within [seconds]. */
fun idleUntil(seconds: Int, done: () -> Boolean): Boolean {
    repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(50)
    }
    return false
}

/** Whether the screens' non-cancelable spinner (BaseActivity's progress dialog) is up: any screen's, or [on]'s only. */
fun spinnerShown(on: Activity? = null) = ShadowDialog.getShownDialogs().any {
    it.isShowing && (on == null || generateSequence(it.context) { c -> (c as? ContextWrapper)?.baseContext }.contains(on)) &&
        it.window!!.decorView.holdsSpinner()
}

private fun View.holdsSpinner(): Boolean =
    this is ProgressBar || this is ViewGroup && (0 until childCount).any { getChildAt(it).holdsSpinner() }

private fun shownDialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && !it.window!!.decorView.holdsSpinner() }

/** The title of the dialog shown over the screens (a platform one or the app's error dialog), if any besides the spinner. */
fun shownDialogTitle(): String? = shownDialog()
    ?.let { (it as? AlertDialog)?.let { shadowOf(it).title } ?: it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text
        ?: it.findViewById<TextView>(R.id.tvErrorTitle)?.text }?.toString()

/** The message of that dialog. */
fun shownDialogMessage(): String? = shownDialog()
    ?.let { it.findViewById<TextView>(android.R.id.message) ?: it.findViewById(R.id.tvErrorDescription) }?.text?.toString()

/**
 * [email]'s second factor turned on through the app's own repository, as the security settings leave it: SMS to
 * [phone] (country code +1), else the authenticator app, whose secret is returned. Signed out after.
 */
fun StubServer.secondFactorOn(email: String, password: String, phone: String? = null): String? {
    val dataManager = App.instance.dataManager
    val auth = AuthRepositoryImpl(dataManager)
    auth.signIn(email, password).blockingGet()
    auth.saveUser(auth.fetchUser(password).blockingGet())
    val mfa = InvitationRemoteSource(dataManager)
    val secret = if (phone == null) mfa.getMfaTotp().blockingGet().secret else null
    if (phone != null) mfa.sendMfaSms(MfaSmsModel("+1", phone)).blockingAwait()
    val code = secret?.let { StubServer.totp(it) } ?: lastCode("+1$phone")!!
    mfa.verifyMfa(MfaAuthorizeModel(if (phone == null) "totp" else "sms", code, phone)).blockingGet()
    dataManager.clearSession()
    return secret
}

/** Signs [email] in on a new sign-in screen and starts the main screen it opens. */
fun signedInStorageScreen(email: String, password: String): StorageActivity {
    val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
    return Robolectric.buildActivity(StorageActivity::class.java, signInOnScreen(auth, email, password)!!).setup().get()
}

/** Taps [provider]'s storage in [storage]'s drawer once listed: the file manager it opens. */
fun openStorage(storage: StorageActivity, provider: Provider): FileManagerFragment {
    fun item() = (0 until storage.vNavigationMenu.childCount).map { storage.vNavigationMenu.getChildAt(it) }
        .filterIsInstance<StorageMenuItemView>().firstOrNull { it.baseStorageModel.provider == provider }
    idleUntil(60) { item() != null }
    item()!!.performClick()
    val host = storage.supportFragmentManager.findFragmentById(R.id.fStorageNavHost)!!
    idleUntil(60) { host.childFragmentManager.primaryNavigationFragment is FileManagerFragment }
    // opening a storage navigates to it a second time: the screen on show once that settles
    val until = System.currentTimeMillis() + 2000
    idleUntil { System.currentTimeMillis() > until }
    return host.childFragmentManager.primaryNavigationFragment as FileManagerFragment
}

/** The texts shown in [view] and its children. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOf()
}

/** [list] laid out on a phone's screen, so that its rows are bound. */
fun laidOut(list: RecyclerView): RecyclerView = list.apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

/** Signs [email] in on the sign-in screen, then taps the main screen's settings button: the settings home it opens. */
/** Whether the security settings on this screen hold the signed-in user (their spinner also goes once only the secure-upload flag is in). */
val SettingsActivity.securityUserLoaded: Boolean
    get() = (((supportFragmentManager.findFragmentById(R.id.fSettingsNavHost) as NavHostFragment).childFragmentManager
        .primaryNavigationFragment as? SecurityFragment)?.presenter as? SecuritySettingsPresenter)?.currentUser != null

fun settingsOnScreen(email: String, password: String): SettingsActivity {
    val storage = signedInStorageScreen(email, password)
    storage.findViewById<View>(R.id.ibAction).performClick()
    return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(storage).nextStartedActivity).setup().get()
}
