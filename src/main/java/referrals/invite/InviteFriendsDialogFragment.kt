/*
 * A full-screen dialog where the user collects email addresses as chips and sends invitations.
 * Every click goes to InviteFriendsPresenter. The presenter then calls back into this view through
 * addEmail, clearEmailInput and close. If the parent fragment implements InviteFriendsListener, it
 * is told when the dialog closes.
 */
package referrals.invite

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.ChipGroupEmails

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import app.signin.presenter.BaseFragment2
import app.signin.presenter.BasePresenter

class InviteFriendsDialogFragment : BaseFragment2(), InviteFriendsView, View.OnClickListener {

    private var listener: InviteFriendsListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when this dialog is hosted by a parent fragment that implements
        // the interface. Otherwise close just dismisses the dialog.
        if (parentFragment is InviteFriendsListener) {
            listener = parentFragment as InviteFriendsListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenAnimDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four controls share this fragment as click listener and are told apart by id in
        // onClick.
        requireView().findViewById<MaterialButton>(R.id.bAdd).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bSendInvitation).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_invite_friends
    override fun isBottomSheet(): Boolean = false

    override fun createPresenter(): BasePresenter {
        return InviteFriendsPresenter()
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener on detach stops the dialog from keeping a reference to its former
        // parent.
        listener = null
    }

    override fun addEmail(email: String) {
        requireView().findViewById<ChipGroupEmails>(R.id.cgEmails).addEmail(email)
    }

    override fun clearEmailInput() {
        // Setting null text empties the field after an address was accepted.
        requireView().findViewById<TextInputEditText>(R.id.etEmail).setText(null as String?)
    }

    override fun close() {
        // The parent is notified before dismiss, while the fragment is still attached.
        listener?.onInviteFriendsFinished()
        dismiss()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The raw field text goes to the presenter, which checks it and ignores invalid
            // addresses.
            R.id.bAdd -> {
                (presenter as InviteFriendsPresenter).addEmailIfNeeded(requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString())
            }
            // The close icon and the cancel button take the same path, and neither sends anything.
            R.id.ivClose, R.id.bCancel -> {
                (presenter as InviteFriendsPresenter).close()
            }
            R.id.bSendInvitation -> {
                val groupEmails = requireView().findViewById<ChipGroupEmails>(R.id.cgEmails)
                // Emails are read from the chip group at click time, so the request carries only
                // the chips shown at that moment.
                val emails = groupEmails.emails
                (presenter as InviteFriendsPresenter).sendInvitations(emails)
            }
        }
    }

}
