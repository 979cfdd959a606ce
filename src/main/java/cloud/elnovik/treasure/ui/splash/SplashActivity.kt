/*
 * Shows the splash layout, waits three seconds, then hands the splash presenter to a
 * DelayedNavigation; navigateToAuth, part of SplashView, opens AuthActivity.
 */
package cloud.elnovik.treasure.ui.splash

import android.os.Bundle
import android.os.Handler
import app.signin.presenter.BaseActivity
import app.signin.presenter.BasePresenter
import app.main.core.ui.splash.DelayedNavigation
import app.main.core.ui.splash.SplashPresenter
import app.main.core.ui.splash.SplashView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.auth.AuthActivity
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity(), SplashView {

    public override fun createPresenter(): BasePresenter = SplashPresenter()

    public override fun getLayoutId() = R.layout.activity_splash

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val splashPresenter = presenter as SplashPresenter
        // Handler() binds to the looper of the calling thread, which is the main thread in
        // onCreate, so the runnable runs there 3000 ms after this call.
        Handler().postDelayed(DelayedNavigation(splashPresenter), TimeUnit.SECONDS.toMillis(3))
    }

    public override fun navigateToAuth() {
        AuthActivity.start(this)
    }

}
