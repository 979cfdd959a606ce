/*
 * Builds the settings screen: it shows plan, storage and promotion data that the presenter pushes
 * in through the view setters, and routes each button press to navigation or a toast.
 * onViewCreated sets up everything in order. It registers this fragment as the one click handler
 * for all seven buttons. It then ties the sync progress bar to WorkManager work tagged
 * "multi_sync_worker", resets the usage bar to zero and starts the plan and promotions use cases.
 * Every presenter access casts to StorageSettingsPresenter, which createPresenter supplies.
 */
package cloud.elnovik.treasure.ui.main.settings.settings

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.settings.MarketingPromotionModel
import com.google.android.material.textview.MaterialTextView
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView
import app.ui.storage.settings.StorageSettingsPresenter
import app.ui.storage.settings.StorageSettingsView
import promotion.ui.PromotionAdapter

class SettingsFragment : BaseFragment(), StorageSettingsView, View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_settings
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.bProfile).setOnClickListener(this)
        requireView().findViewById<View>(R.id.bSecurity).setOnClickListener(this)
        requireView().findViewById<View>(R.id.bNotifications).setOnClickListener(this)
        requireView().findViewById<View>(R.id.bReferrals).setOnClickListener(this)
        requireView().findViewById<View>(R.id.bDeleteAccount).setOnClickListener(this)
        requireView().findViewById<View>(R.id.bLogOut).setOnClickListener(this)
        requireView().findViewById<View>(R.id.bSync).setOnClickListener(this)
        // INVISIBLE keeps the label's layout space while hiding it. Only setMarketingCapacity
        // makes it visible again.
        requireView().findViewById<MaterialTextView>(R.id.tvPromoBonus).visibility = View.INVISIBLE
        val applicationContext = App.instance
        // The LiveData covers every work item with this tag. Observing it with viewLifecycleOwner
        // stops updates once the view is destroyed, so requireView inside the callback only runs
        // while a view exists.
        val workInfos = WorkManager.getInstance(applicationContext).getWorkInfosByTagLiveData("multi_sync_worker")
        // The sync progress bar is shown only while the sync work is running
        workInfos.observe(viewLifecycleOwner, Observer { workInfo: List<WorkInfo>? ->
            val visible = workInfo != null && !workInfo.isEmpty() && workInfo[0].state == WorkInfo.State.RUNNING
            // Only the first WorkInfo decides visibility. For example, a list of [ENQUEUED,
            // RUNNING] hides the bar, and a null or empty list hides it too.
            BaseView.setVisible(requireView().findViewById<ProgressBar>(R.id.progressBarSync), visible)
        })
        (presenter as StorageSettingsPresenter).runWhenViewAttached { view: StorageSettingsView ->
            view.setUsagePercent(0)
        }
        // The use case reports to the observer object passed here, with null as its parameter
        // argument. Results reach the screen through this fragment's setter methods.
        with(presenter as StorageSettingsPresenter) {
            treasurePlanUseCase.execute(TreasurePlanObserver(), null)
        }
        with(presenter as StorageSettingsPresenter) {
            marketingPromotionsUseCase.execute(MarketingPromotionsObserver(), null)
        }
    }

    override fun createPresenter(): BasePresenter {
        return StorageSettingsPresenter()
    }

    override fun setPlanName(plan: String?) {
        requireView().findViewById<MaterialTextView>(R.id.tvTreasurePlan).text = plan
    }

    override fun setPlanDescription(planInfo: String?) {
        requireView().findViewById<MaterialTextView>(R.id.tvTreasurePlanInfo).text = planInfo
    }

    override fun setTotalStorage(totalStorage: String?) {
        requireView().findViewById<MaterialTextView>(R.id.tvTotalStorageInfo).text = totalStorage
    }

    override fun setUsedStorage(usedStorage: String?) {
        requireView().findViewById<MaterialTextView>(R.id.tvUsedStorageInfo).text = usedStorage
    }

    override fun setUsagePercent(percent: Int) {
        // ProgressBar clamps the value to its range, so a percent above the bar's max shows as
        // full.
        requireView().findViewById<ProgressBar>(R.id.pbTreasureUsage).progress = percent
    }

    /**
     * Each call builds a new layout manager and adapter, so a later call replaces the shown list
     * rather than appending to it. The header and list both switch to VISIBLE here.
     */
    override fun showMarketingPromotions(promos: List<MarketingPromotionModel>) {
        val rvPromo = requireView().findViewById<RecyclerView>(R.id.rvPromo)
        requireView().findViewById<MaterialTextView>(R.id.tvPromo).visibility = View.VISIBLE
        rvPromo.visibility = View.VISIBLE
        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvPromo.layoutManager = linearLayoutManager
        val adapter = PromotionAdapter()
        rvPromo.adapter = adapter
        adapter.items = promos
        adapter.notifyDataSetChanged()
    }

    override fun showPlanError() {
        // An empty Bundle is passed, so the destination gets no arguments. The bSecurity click
        // reaches this method through the presenter.
        findNavController().navigate(R.id.openSecurity, Bundle())
    }

    override fun showPromotionsError() {
        // Shows the same short toast as hidePromotions. bDeleteAccount and bNotifications both end
        // in this toast.
        Toast.makeText(context, R.string.implemented_soon, Toast.LENGTH_SHORT).show()
    }

    override fun hidePromotions() {
        Toast.makeText(context, R.string.implemented_soon, Toast.LENGTH_SHORT).show()
    }

    override fun showStorageGridError() {
        // The bSync click leads here, opening the camera upload destination.
        findNavController().navigate(R.id.openCameraUpload, Bundle())
    }

    override fun showStorageGridLoading() {
        findNavController().navigate(R.id.openProfile, Bundle())
    }

    override fun showStorageGridDisabled() {
        findNavController().navigate(R.id.openReferrals, Bundle())
    }

    /**
     * Every button except log out passes a lambda to the presenter's runWhenViewAttached, which
     * calls back into one of this fragment's view methods. The routes are: bProfile to
     * openProfile, bSecurity to openSecurity, bReferrals to openReferrals, bSync to
     * openCameraUpload, and bNotifications or bDeleteAccount to a toast. An id not listed is
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bProfile -> {
                (presenter as StorageSettingsPresenter).runWhenViewAttached { view: StorageSettingsView -> view.showStorageGridLoading() }
            }
            R.id.bSecurity -> {
                (presenter as StorageSettingsPresenter).runWhenViewAttached { view: StorageSettingsView -> view.showPlanError() }
            }
            R.id.bNotifications -> {
                (presenter as StorageSettingsPresenter).runWhenViewAttached { view: StorageSettingsView -> view.hidePromotions() }
            }
            R.id.bReferrals -> {
                (presenter as StorageSettingsPresenter).runWhenViewAttached { view: StorageSettingsView -> view.showStorageGridDisabled() }
            }
            R.id.bDeleteAccount -> {
                (presenter as StorageSettingsPresenter).runWhenViewAttached { view: StorageSettingsView -> view.showPromotionsError() }
            }
            R.id.bLogOut -> {
                // Log out is the one action handed straight to the presenter, with no callback
                // into this view.
                with(presenter as StorageSettingsPresenter) {
                    logOut()
                }
            }
            R.id.bSync -> {
                (presenter as StorageSettingsPresenter).runWhenViewAttached { view: StorageSettingsView -> view.showStorageGridError() }
            }
        }
    }

    override fun setMarketingCapacity(promoBonus: String) {
        // This reveals the bonus label that onViewCreated hid, then fills in the value text.
        requireView().findViewById<MaterialTextView>(R.id.tvPromoBonus).visibility = View.VISIBLE
        requireView().findViewById<MaterialTextView>(R.id.tvPromoBonusInfo).text = promoBonus
    }
}
