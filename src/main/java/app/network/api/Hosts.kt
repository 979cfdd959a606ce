package app.network.api

import android.net.Uri
import net.openid.appauth.connectivity.ConnectionBuilder
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.net.HttpURLConnection
import java.net.URL

/**
 * The hosts the app talks to. Each is a setting: a system property of the same name overrides the
 * default, so a run or a test can point them all at a server on loopback. The interceptor sends
 * every request meant for a default host to the host its setting names.
 */
object Hosts : Interceptor, ConnectionBuilder {
    val api get() = setting("treasure.api.url", "https://app.filestore.example/")
    /** The backend's socket; with only the API's host set, the socket of that host. */
    val websocket get() = setting("treasure.websocket.url",
        System.getProperty("treasure.api.url")?.let { it.replaceFirst("http", "ws") + "ws/v1/" } ?: "wss://ws.service.example/ws/v1/")
    private fun hosts() = mapOf(
        "app.filestore.example" to api,
        "www.googleapis.com" to setting("treasure.googledrive.url", "https://www.googleapis.com/"),
        "content.dropboxapi.com" to setting("treasure.dropbox.url", "https://content.dropboxapi.com/"),
        "api.dropboxapi.com" to setting("treasure.dropbox.api.url", "https://api.dropboxapi.com/"),
        "www.dropbox.com" to setting("treasure.dropbox.signin.url", "https://www.dropbox.com/"),
        "accounts.google.com" to setting("treasure.google.signin.url", "https://accounts.google.com/"),
        "api.box.com" to setting("treasure.box.api.url", "https://api.box.com/"),
        "upload.box.com" to setting("treasure.box.upload.url", "https://upload.box.com/")
    )

    private fun setting(name: String, default: String) = System.getProperty(name) ?: default

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = moved(request.url()) ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(url).build())
    }

    /** [url] on the host its setting names (for clients outside OkHttp: sign-in pages, token exchanges). */
    fun resolve(url: String): String = moved(HttpUrl.get(url))?.toString() ?: url

    /** Token exchanges of the sign-in library, to the host the settings name (the stand-in's is plain http). */
    override fun openConnection(uri: Uri): HttpURLConnection = URL(resolve(uri.toString())).openConnection() as HttpURLConnection

    private fun moved(url: HttpUrl): HttpUrl? = hosts()[url.host()]?.let { HttpUrl.get(it) }
        ?.let { url.newBuilder().scheme(it.scheme()).host(it.host()).port(it.port()).build() }
}
