/*
 * Runs the welcome step of the auth flow, where the user sets consent checkboxes and then finishes
 * registration. Each checkbox and the finish button share one ClickListener class, and an index
 * picks its branch. Checkbox clicks copy the checked state into fields on the WelcomePresenter.
 * The finish button reads those fields back to build a WelcomeModel for sendWelcomeDataUseCase,
 * observed by the presenter's WelcomeObserver. A box that was never clicked contributes whatever
 * value the presenter field already holds.
 */
package cloud.elnovik.treasure.ui.auth.welcome

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.navigation.fragment.findNavController
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.auth.usecase.WelcomeUseCase
import auth.welcome.WelcomePresenter
import auth.welcome.WelcomeView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.auth.welcome.WelcomeModel
import cloud.elnovik.treasure.ui.auth.AuthActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox

class WelcomeFragment : BaseFragment(), WelcomeView {

    /**
     * The cast relies on createPresenter below returning a WelcomePresenter.
     */
    private fun presenterOf(fragment: WelcomeFragment) : WelcomePresenter {
        return (fragment.presenter as WelcomePresenter)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_welcome
    }

    override fun createPresenter(): BasePresenter {
        return WelcomePresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header buttons are hidden only when the host is an AuthActivity; if updateHeader
        // returns null, hideButtons is skipped.
        var activity = activity
        if (activity is AuthActivity) {
            activity.updateHeader(this)?.hideButtons()
        }

        // Indexes 0 to 3 map to the branches of ClickListener.onClick, so these numbers and the
        // when cases must change together.
        view.findViewById<MaterialCheckBox>(R.id.cbUpdates).setOnClickListener(ClickListener(0, this))

        view.findViewById<MaterialCheckBox>(R.id.cbReceiveEmails).setOnClickListener(ClickListener(1, this))

        view.findViewById<MaterialCheckBox>(R.id.cbMarketing).setOnClickListener(ClickListener(2, this))

        view.findViewById<MaterialButton>(R.id.bFinishRegistration).setOnClickListener(ClickListener(3, this))
    }

    /**
     * The fragment is typed Any, so every branch casts it back to WelcomeFragment. An index
     * outside 0 to 3 matches no branch and the click does nothing.
     */
    class ClickListener(val index: Int, val fragment: Any) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (index) {
                0 -> {
                    (fragment as WelcomeFragment).presenterOf(fragment).also {
                        // view!! throws if the click arrives after the fragment's view is gone.
                        it.isWelcomeSent = (fragment as WelcomeFragment).view!!
                            .findViewById<CheckBox>(R.id.cbUpdates).isChecked
                    }
                }
                1 -> {
                    (fragment as WelcomeFragment).presenterOf(fragment).also {
                        it.isRequestPending =(fragment as WelcomeFragment).view!!
                            .findViewById<CheckBox>(R.id.cbReceiveEmails).isChecked
                    }
                }
                2 -> {
                    (fragment as WelcomeFragment).presenterOf(fragment).also {
                        // The marketing choice is read but not kept by the presenter
                        (fragment as WelcomeFragment).view!!
                            .findViewById<CheckBox>(R.id.cbMarketing).isChecked
                    }
                }
                3 -> {
                    (fragment as WelcomeFragment).hideKeyboard()
                    (fragment as WelcomeFragment).presenterOf(fragment).also {
                        // The argument order is receive-emails state (isRequestPending) first,
                        // then updates state (isWelcomeSent), matching WelcomeModel's parameter
                        // order.
                        it.sendWelcomeDataUseCase.execute(it.WelcomeObserver(), WelcomeUseCase.Params(WelcomeModel(it.isRequestPending, it.isWelcomeSent)))
                    }
                }
            }
        }
    }

    override fun navigateToMain() {
        // An empty Bundle is passed, so the destination gets no arguments from this screen.
        findNavController().navigate(R.id.openDescriptionFragment, Bundle())
    }
}
