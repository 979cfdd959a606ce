/*
 * A fragment that shows the user's referral link, the bonus values, a usage progress bar and a
 * list of applied referrals. Once the view is created, it wires the Copy and Invite buttons, binds
 * an adapter with an empty list to the RecyclerView and asks ReferralPlanPresenter to loadData.
 * The presenter then fills the screen through the show and set methods. Copy puts the presenter's
 * referralCode on the clipboard. Invite opens a dialog on the child fragment manager, and when
 * that dialog reports that it has finished, the data is loaded again.
 */
package cloud.elnovik.treasure.ui.main.settings.referrals

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.settings.ReferralAppliedModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.settings.plan.ReferralView
import app.settings.plan.ReferralPlanPresenter
import app.settings.plan.LinkCopiedNotifier
import referrals.invite.InviteFriendsDialogFragment
import referrals.invite.InviteFriendsListener
import referrals.adapter.ReferralAppliedAdapter

class ReferralsFragment : BaseFragment(), ReferralView, InviteFriendsListener, View.OnClickListener {

    /**
     * This is assigned in onViewCreated, so calling showReferrals before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ReferralAppliedAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_referrals
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.bInviteFriends).setOnClickListener(this@ReferralsFragment)
        requireView().findViewById<MaterialButton>(R.id.bCopy).setOnClickListener(this@ReferralsFragment)

        // The list starts empty and is replaced later by showReferrals.
        adapter = ReferralAppliedAdapter(requireContext(), mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.rvApplied).apply {
            // The list is vertical and not reversed.
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // The qualifier is needed because, inside apply, a bare adapter would refer to the
            // RecyclerView's own property and assign it to itself.
            adapter = this@ReferralsFragment.adapter
        }

        (presenter as ReferralPlanPresenter).loadData()
    }

    override fun createPresenter(): BasePresenter {
        return ReferralPlanPresenter()
    }

    override fun showLink(link: String?) {
        requireView().findViewById<MaterialTextView>(R.id.tvReferralLinkValue).text = link
    }

    override fun showCapacity(referralBonus: String) {
        requireView().findViewById<MaterialTextView>(R.id.tvReferralBonusValue).text = referralBonus
    }

    override fun showCeiling(maximumBonus: String) {
        requireView().findViewById<MaterialTextView>(R.id.tvMaxBonusValue).text = maximumBonus
    }

    override fun setProgress(i: Int) {
        // ProgressBar clamps this value to the range from its minimum to its maximum.
        requireView().findViewById<ProgressBar>(R.id.pbReferralsUsage).progress = i
    }

    override fun showDescription(referralsInfo: String) {
        requireView().findViewById<MaterialTextView>(R.id.tvReferralsInfo).text = referralsInfo
    }

    override fun showReferrals(applieds: List<ReferralAppliedModel>) {
        // The adapter takes the new list, so the RecyclerView keeps the same adapter instance.
        adapter.items = applieds
        // Every visible row is rebound, because no finer-grained change is reported.
        adapter.notifyDataSetChanged()
    }

    /** Clears the list before loadData refills it. */
    override fun resetReferrals() {
        // This goes through showReferrals, so resetting the list and notifying the adapter happen
        // in one place.
        showReferrals(emptyList())
    }

    /** The invite button's: shown on this screen's own manager, so its Send reaches onInviteFriendsFinished. */
    private fun showInviteFriends() {
        // Show the invite dialog only once
        if (childFragmentManager.findFragmentByTag(InviteFriendsDialogFragment::class.java.simpleName) == null) {
            // The tag must match the one used in the lookup above, or a second tap would add
            // another dialog.
            InviteFriendsDialogFragment().show(childFragmentManager, InviteFriendsDialogFragment::class.java.simpleName)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bCopy -> {
                (presenter as ReferralPlanPresenter).run {
                    // Nothing to copy until the link has been loaded
                    referralCode?.also {
                        (App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .setPrimaryClip(ClipData.newPlainText("label", it))
                        // The copied notice is queued only when a code was actually copied.
                        runWhenViewAttached(LinkCopiedNotifier(this))

                    }
                }
            }
            R.id.bInviteFriends -> {
                showInviteFriends()
            }
        }
    }

    /**
     * This is called when the invite dialog finishes, and it reloads all referral data.
     */
    override fun onInviteFriendsFinished() {
        (presenter as ReferralPlanPresenter).loadData()
    }

    /**
     * This only defers to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
