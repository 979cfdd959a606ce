/*
 * OkHttp interceptor that rebuilds every outgoing request with fixed Content-Type, User-Agent and
 * server-version headers before passing it down the chain. Because header() replaces any existing
 * value with the same name, these override values set by callers.
 */
package app.cloud.storage

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

object UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Rebuilt on each request from the OS release, brand and model.
        var userAgent =
            "TreasureCloud-Android/2.5.8 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.BRAND + " " + Build.MODEL + ")"
        val originRequest = chain.request()
        val requestBuilder = originRequest.newBuilder()
        requestBuilder.header("Content-Type", "application/json")
        requestBuilder.header("User-Agent", userAgent)
        requestBuilder.header("server-version", "1.1")
        requestBuilder.method(originRequest.method(), originRequest.body())
        val request = requestBuilder.build()
        return chain.proceed(request)
    }

}
