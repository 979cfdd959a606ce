/*
 * Reports whether the device has an active network, using transport capabilities on Android Q and
 * later and the deprecated NetworkInfo API before that.
 */
package app.media

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkConnectivityChecker(private val context: Context) {

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // Only cellular, Wi-Fi or Ethernet transports count; a null active network or null
            // capabilities gives false.
            val state = networkCapabilities?.let { cg ->
                when {
                    cg.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    cg.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    cg.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            }
            return state ?: false
        } else {
            // Any exception from the legacy API is printed and treated as offline.
            try {
                return connectivityManager.activeNetworkInfo?.isConnected ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }
}
