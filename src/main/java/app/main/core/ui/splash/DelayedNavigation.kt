package app.main.core.ui.splash

/**
 * Posted by SplashActivity to run after the splash delay.
 */
class DelayedNavigation(private val presenter: SplashPresenter) : Runnable {
    override fun run() {
        presenter.navigateToAuth()
    }
}
