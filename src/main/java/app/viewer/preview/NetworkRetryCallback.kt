/*
 * Retries a preview after the network drops: onLost sets the presenter's pendingRetry flag, and
 * the next onAvailable posts loadPreview to the main looper with a 2000 ms delay.
 */
package app.viewer.preview

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper

/**
 * Reloads the preview once the network is available again after it was lost.
 */
class NetworkRetryCallback(private val presenter: PreviewPresenter) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        if (presenter.pendingRetry) {
            Handler(Looper.getMainLooper()).postDelayed({
                presenter.loadPreview()
            }, 2000)
            // Cleared at once, so another onAvailable that arrives before the delayed reload runs
            // does not schedule a second one.
            presenter.pendingRetry = false
        }
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
    }

    override fun onLost(network: Network) {
        presenter.pendingRetry = true
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
    }
}
