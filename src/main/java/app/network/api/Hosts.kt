package app.network.api

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The hosts the app talks to. Each is a setting: a system property of the same name overrides the
 * default, so a run or a test can point them all at a server on loopback. The interceptor sends
 * every request meant for a default host to the host its setting names.
 */
object Hosts : Interceptor {
    val api get() = setting("treasure.api.url", "https://app.filestore.example/")
    val websocket get() = setting("treasure.websocket.url", "wss://ws.service.example/ws/v1/")
    private fun hosts() = mapOf(
        "app.filestore.example" to api,
        "www.googleapis.com" to setting("treasure.googledrive.url", "https://www.googleapis.com/"),
        "content.dropboxapi.com" to setting("treasure.dropbox.url", "https://content.dropboxapi.com/"),
        "api.box.com" to setting("treasure.box.api.url", "https://api.box.com/"),
        "upload.box.com" to setting("treasure.box.upload.url", "https://upload.box.com/")
    )

    private fun setting(name: String, default: String) = System.getProperty(name) ?: default

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val target = hosts()[request.url().host()]?.let { HttpUrl.get(it) }
            ?: return chain.proceed(request)
        val url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
