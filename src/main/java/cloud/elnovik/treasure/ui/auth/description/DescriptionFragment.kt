/*
 * Shows the onboarding pages in a swipeable pager, with a tab strip that tracks the current page,
 * and ends the flow from either the finish button or the close icon. Both clicks go through the
 * presenter's view back into close(), which starts the storage screen before the base close runs.
 */
package cloud.elnovik.treasure.ui.auth.description

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.onboarding.description.DescriptionAdapter
import app.onboarding.description.DescriptionPresenter
import app.onboarding.description.DescriptionView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.AuthActivity
import cloud.elnovik.treasure.ui.main.storage.StorageActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class DescriptionFragment : BaseFragment(), View.OnClickListener, DescriptionView {

  companion object {
    object TabConfigStrategy : TabLayoutMediator.TabConfigurationStrategy {
      // The tabs only indicate the current page, so nothing is configured
      override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (activity as? AuthActivity)?.updateHeader(this)

    requireView().findViewById<ViewPager2>(R.id.vpDescription).adapter = DescriptionAdapter()
    // The mediator links the tab strip to the pager so that each page gets a tab. It must be
    // attached after the adapter is set, because attach needs the pager's adapter and fails
    // without one.
    val tabAdapter = TabLayoutMediator(requireView().findViewById(R.id.tabLayout), requireView().findViewById(R.id.vpDescription), TabConfigStrategy)
    tabAdapter.attach()

    requireView().findViewById<MaterialButton>(R.id.bFinishRegistration).setOnClickListener(this)

    requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
  }

  override fun onClick(v: View) {
    val viewId = v.getId()

    // Both buttons lead to the same exit. The call goes through the presenter's view, so nothing
    // happens when that view is null.
    if (R.id.bFinishRegistration == viewId || R.id.ivClose == viewId) {
      (presenter as DescriptionPresenter).view?.close()
    }
  }

  /** The last onboarding page ends registration on the main screen. */
  override fun close() {
    // The storage screen is started while this fragment still has its context, and only then does
    // the base close run.
    StorageActivity.start(requireContext())
    super.close()
  }

  override fun createPresenter(): BasePresenter {
    return DescriptionPresenter()
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_description
  }
}
