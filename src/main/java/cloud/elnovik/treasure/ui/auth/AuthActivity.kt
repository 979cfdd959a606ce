/*
 * Authentication screen that hosts a navigation graph of sign-in, sign-up, confirmation and
 * recovery fragments under a shared header container, vHeader. When launched through
 * startWithCredentials, onCreate queues an MFA submission on the MfaPresenter; otherwise it queues
 * an MfaCompleteAction, and both run once the view is attached. submitMfa packs its arguments into
 * a Bundle and navigates to the confirmation fragment, while updateHeader gives each fragment a
 * header it can drive, reusing the current one when its type fits. Each resume also asks the Play
 * update service for update info.
 */
package cloud.elnovik.treasure.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import cloud.elnovik.treasure.R
import app.signin.presenter.AppUpdatePrompt
import app.signin.presenter.BaseActivity
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView.Companion.setVisible
import app.auth.mfa.MfaCompleteAction
import app.auth.mfa.MfaPresenter
import app.auth.mfa.MfaSubmitCallback
import app.auth.mfa.MfaView
import cloud.elnovik.treasure.domain.model.auth.mfa.MfaType
import app.auth.signin.ActionListener
import cloud.elnovik.treasure.ui.auth.confirmation.auth.AuthConfirmationFragment
import app.ui.auth.confirmation.actions.AuthConfirmationFragmentArgs
import cloud.elnovik.treasure.ui.auth.confirmation.code.CodeConfirmationFragment
import cloud.elnovik.treasure.ui.auth.description.DescriptionFragment
import app.auth.password.PasswordSetupFragment
import cloud.elnovik.treasure.ui.auth.recovery.AccountRecoveryFragment
import cloud.elnovik.treasure.ui.auth.security.AccountSecurityFragment
import cloud.elnovik.treasure.ui.auth.signIn.SignInFragment
import app.ui.auth.signup.SignUpFragment
import cloud.elnovik.treasure.ui.auth.simpleSignUp.SimpleSignUpFragment
import cloud.elnovik.treasure.ui.auth.welcome.WelcomeFragment
import app.auth.header.AuthHeaderListener
import app.auth.header.AuthHeaderActions
import app.auth.header.AuthStageBar
import app.auth.header.AuthHeaderView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.tasks.TaskExecutors
import kotlinx.android.synthetic.main.activity_auth.*
import java.io.Serializable

class AuthActivity : BaseActivity(), MfaView,
    AuthHeaderListener,
    ActionListener {

    /**
     * The nav host is looked up on first use, so this needs the layout to be set; the lazy has no
     * locking.
     */
    private val navController: NavController by lazy(LazyThreadSafetyMode.NONE) {
        (supportFragmentManager.findFragmentById(R.id.fAuthNavHost) as NavHostFragment).navController
    }

    override fun submitMfa(
        username: String,
        password: String,
        mfaType: MfaType,
        destination: String?
    ) {
        // The destination argument travels under the key number; username and password are copied
        // as they are.
        val args = AuthConfirmationFragmentArgs(username, password, mfaType, destination)
        val bundle = Bundle()
        bundle.putString("username", args.username)
        bundle.putString("password", args.password)
        // MfaType goes in as Parcelable when it implements it, else as Serializable; a type that
        // is neither throws here, before any navigation.
        if (Parcelable::class.java.isAssignableFrom(MfaType::class.java)) {
            bundle.putParcelable("mfaType", args.mfaType as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(MfaType::class.java)) {
                throw UnsupportedOperationException(
                    MfaType::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            bundle.putSerializable("mfaType", args.mfaType as Serializable)
        }
        bundle.putString("number", args.number)
        navController.navigate(R.id.authConfirmationFragment, bundle)
    }

    override fun createPresenter(): BasePresenter {
        // onCreate casts the presenter to MfaPresenter, so changing the type returned here breaks
        // that cast.
        return MfaPresenter()
    }

    /**
     * Reuses the current header when its view type suits the fragment, otherwise replaces it with
     * an AuthHeaderView; returns null for fragments without a header.
     */
    fun updateHeader(fragment: Fragment): AuthHeaderActions? {
        // Becomes true only when the header already in vHeader can be reused for this fragment.
        var updated = false

        when (fragment) {
            is AccountSecurityFragment,
            is SignInFragment,
            is SimpleSignUpFragment,
            is AuthConfirmationFragment,
            is CodeConfirmationFragment,
            is WelcomeFragment,
            is AccountRecoveryFragment -> {
                updated = when {
                    // With an empty container there is nothing to reuse.
                    vHeader.childCount == 0 -> {
                        false
                    }
                    fragment is CodeConfirmationFragment
                            || fragment is PasswordSetupFragment
                            || fragment is AccountSecurityFragment -> {
                        // This group keeps the current header only when it is an AuthStageBar.
                        vHeader.getChildAt(0) is AuthStageBar
                    }
                    fragment is SignInFragment
                            || fragment is SignUpFragment
                            || fragment is AccountRecoveryFragment
                            || fragment is AuthConfirmationFragment -> {
                        // These fragments keep the header only if it is an AuthHeaderView.
                        vHeader.getChildAt(0) is AuthHeaderView
                    }
                    else -> {
                        // Listed fragments that match neither group above always get a fresh
                        // header.
                        false
                    }
                }
            }

        }

        // Example: SignInFragment with an AuthStageBar in vHeader gives updated false, so the bar
        // is replaced by a new AuthHeaderView.
        if (!updated) {
            when (fragment) {

                is AccountSecurityFragment,
                is SignInFragment,
                is AuthConfirmationFragment,
                is SimpleSignUpFragment,
                is CodeConfirmationFragment,
                is WelcomeFragment,
                is AccountRecoveryFragment -> {
                    val headerView = AuthHeaderView(this)
                    // The activity itself receives the header's actions through
                    // AuthHeaderListener.
                    headerView.listener = this

                    // Clearing first keeps vHeader at one child, which the reuse checks read at
                    // index 0.
                    vHeader.removeAllViews()
                    vHeader.addView(headerView)

                    return headerView

                }

            }
        } else {
            when (fragment) {
                is AccountSecurityFragment,
                is SignInFragment,
                is AuthConfirmationFragment,
                is SimpleSignUpFragment,
                is CodeConfirmationFragment,
                is WelcomeFragment,
                is AccountRecoveryFragment -> {
                    // The reused child is handed back to the fragment as its header actions.
                    return vHeader.getChildAt(0) as AuthHeaderActions
                }
            }
        }

        // Only fragments outside the header lists get here; DescriptionFragment hides the
        // container and the rest leave it unchanged.
        when (fragment) {
            is DescriptionFragment -> vHeader.setVisible(false)
        }

        return null
    }

    /**
     * The extra keys are shared by startWithCredentials and onCreate, so the writing and reading
     * sides use the same names.
     */
    companion object Launcher {
        var usernameExtra = "arg_username"
        var passwordExtra = "arg_password"
        var mfaTypeExtra = "arg_mfa_type"
        var phoneNumberExtra = "arg_phone_number"

        fun start(
            context: Context
        ) {
            val intent = Intent(context, AuthActivity::class.java)
            // NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes the task's
            // existing activities so this one becomes its root.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

        fun startWithCredentials(
            context: Context,
            username: String,
            password: String,
            mfaType: MfaType,
            phoneNumber: String?
        ) {
            val intent = Intent(context, AuthActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra(usernameExtra, username)
            intent.putExtra(passwordExtra, password)
            // onCreate reads this back with getSerializableExtra, so MfaType has to travel as a
            // Serializable for the credentials path to be taken.
            intent.putExtra(mfaTypeExtra, mfaType)
            // phoneNumber may be null; onCreate passes it on as phone without a check.
            intent.putExtra(phoneNumberExtra, phoneNumber)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val presenter = presenter as MfaPresenter
        val username = intent.getStringExtra(AuthActivity.usernameExtra)
        val password = intent.getStringExtra(AuthActivity.passwordExtra)
        val mfaType = intent.getSerializableExtra(AuthActivity.mfaTypeExtra) as MfaType?
        val phone = intent.getStringExtra(AuthActivity.phoneNumberExtra)

        // Username, password and mfaType must all be present to resubmit MFA, while phone is
        // optional; a plain start() sets no extras, so it takes the else path.
        if (username != null && password != null && mfaType != null) {
            presenter.runWhenViewAttached(
                MfaSubmitCallback(
                    presenter, username,
                    password, mfaType, phone
                )
            )

        } else {
            presenter.runWhenViewAttached(
                MfaCompleteAction(
                    presenter
                )
            )
        }

    }


    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the update check repeats each time the screen comes back
        // to the front.
        val appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

        val appUpdateInfo = appUpdateManager.appUpdateInfo

        // AppUpdatePrompt gets the update info on the main thread only when the lookup succeeds;
        // no failure listener is attached.
        appUpdateInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD, AppUpdatePrompt(this))
    }


    /**
     * Each click navigates to its destination with no arguments, pushing it onto the back stack.
     */
    override fun onCreateAccountClicked() {
        navController.navigate(R.id.simpleSignUpFragment, null)
    }

    override fun onSignInClicked() {
        navController.navigate(R.id.signInFragment, null)
    }

}
