/*
 * Runs the recovery-key step of registration. On view creation it copies the username, password
 * and name arguments into the presenter and asks generateWordsUseCase for recovery words, which
 * are displayed through showRecoveryWords. The words can be copied to the clipboard as one
 * space-joined line, or saved through the system document picker. A successful picker result with
 * request code 101 is written by writeInFileUseCase. onFinish queues a loading state and starts
 * the subscription save with SubscriptionCallback, and showAccountCreated moves on to the welcome
 * screen.
 */
package cloud.elnovik.treasure.ui.auth.security

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.download.flow.UpdateFileNameUseCase
import app.auth.usecase.SaveSubscriptionUseCase
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import cloud.elnovik.treasure.ui.auth.security2.AccountSecurityFragmentArgs
import cloud.elnovik.treasure.ui.auth.security2.AccountSecurityPresenter
import cloud.elnovik.treasure.ui.auth.security2.AccountSecurityView
import cloud.elnovik.treasure.ui.auth.security2.CopyKeyAction
import cloud.elnovik.treasure.ui.auth.security2.SaveRecoveryFileAction
import cloud.elnovik.treasure.ui.auth.security2.ShowActivationLoadingAction
import cloud.elnovik.treasure.ui.auth.security2.ShowKeyCopiedAction
import app.ui.auth.security.dialog.OnReminderDialogListener
import app.ui.auth.security.dialog.ReminderDialog
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.subscription.SubscriptionModel
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.view.RecoveryWordsView
import com.google.android.material.button.MaterialButton

class AccountSecurityFragment : BaseFragment(), AccountSecurityView, View.OnClickListener, OnReminderDialogListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity is AuthActivity) {
            val auth = activity as AuthActivity
            auth.updateHeader(this)
        }

        requireView().findViewById<MaterialButton>(R.id.bCopyKey).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bDownloadKey).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bFinishRegistration).setOnClickListener(this)

        // navArgs reads the navigation arguments lazily, and the username argument is what becomes
        // the presenter's email.
        val args : AccountSecurityFragmentArgs by navArgs()

        var presenter = presenter as AccountSecurityPresenter
        presenter.email = args.username
        presenter.password = args.password
        presenter.name = args.name

        // Words are requested again on every view creation, with null passed as params. A
        // recreated view therefore starts a new request rather than reusing earlier words.
        presenter.generateWordsUseCase.execute(presenter.RecoveryWordsCallback(), null)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bCopyKey -> {
                val presenter = presenter as AccountSecurityPresenter
                // The presenter's context must not be null here, because a null result cannot be
                // cast to ClipboardManager.
                val clipboard: ClipboardManager =
                        presenter.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText(
                        "label",
                        presenter.recoveryWords.joinToString(separator = " ")
                )
                clipboard.setPrimaryClip(clip)
                presenter.runWhenViewAttached(ShowKeyCopiedAction(presenter))
            }
            R.id.bDownloadKey -> {
                val presenter = presenter as AccountSecurityPresenter
                presenter.runWhenViewAttached(SaveRecoveryFileAction(presenter))
            }
            R.id.bFinishRegistration -> {
                val presenter = presenter as AccountSecurityPresenter
                presenter.runWhenViewAttached(CopyKeyAction(presenter))
            }
        }
    }

    override fun onFinish() {
        var presenter = presenter as AccountSecurityPresenter
        // The loading state is queued first, and the outcome of the save arrives through a new
        // SubscriptionCallback.
        presenter.runWhenViewAttached(ShowActivationLoadingAction(presenter))
        val params = SaveSubscriptionUseCase.Params(SubscriptionModel("prod_PLACEHOLDER", "price_PLACEHOLDER", null, null))
        presenter.subscriptionUseCase.execute(presenter.SubscriptionCallback(), params)
    }

    override fun showAccountCreated() {
        findNavController().navigate(R.id.openWelcomeFragment, Bundle())
    }

    override fun showRecoveryKeySaved() {
        // Checking the tag stops a second reminder dialog from being shown while one is already
        // attached.
        if (childFragmentManager.findFragmentByTag(ReminderDialog::class.java.simpleName) == null) {
            ReminderDialog(R.string.auth_finish_registration).show(
                    childFragmentManager,
                    ReminderDialog::class.java.simpleName
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 101 is handled. A cancelled picker or a result
        // without a data URI writes nothing.
        if ((requestCode == 101 && resultCode == Activity.RESULT_OK)) {
            data?.data?.also { uri: Uri ->
                val presenter = presenter as AccountSecurityPresenter
                // The picked URI receives the space-joined recovery words.
                presenter.writeInFileUseCase.run(UpdateFileNameUseCase.Params(uri, presenter.recoveryWords.joinToString(separator = " ")))
            }
        }
    }

    override fun createPresenter(): BasePresenter {
        // The presenter is given the context when it is created, so the fragment must already be
        // attached at that point.
        return AccountSecurityPresenter(requireContext())
    }

    override fun showRecoveryWords(words: java.util.ArrayList<String>) {
        requireView().findViewById<RecoveryWordsView>(R.id.vRecoveryWords).setRecoveryWords(words)
    }

    override fun saveRecoveryFile(downloadsFileName: String) {
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams, and
            // EXTRA_TITLE offers the given name as the file name.
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/plain"
            putExtra(Intent.EXTRA_TITLE, downloadsFileName)

            // The chosen document comes back in onActivityResult with request code 101
            startActivityForResult(this, 101)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_account_security
    }
}
