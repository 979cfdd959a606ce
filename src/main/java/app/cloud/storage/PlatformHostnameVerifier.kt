/*
 * Rejects any hostname check where the host or the SSL session is null, and otherwise delegates to
 * the platform's default HttpsURLConnection hostname verifier.
 */
package app.cloud.storage

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

object PlatformHostnameVerifier : HostnameVerifier {
    override fun verify(p0: String?, p1: SSLSession?): Boolean {
        if (p0 == null || p1 == null) {
            return false
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(p0, p1)
    }
}
