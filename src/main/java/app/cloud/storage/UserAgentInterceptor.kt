package app.cloud.storage

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

object UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response {
        var userAgent =
            "TreasureCloud-Android/2.5.8 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.BRAND + " " + Build.MODEL + ")"
        // Requires OkHttp's RealInterceptorChain; any other chain type throws ClassCastException
        // here.
        val realChain = chain as RealInterceptorChain
        val originRequest = realChain.request()
        val requestBuilder = originRequest.newBuilder()
        // header() replaces any value of the same name already set by the caller.
        requestBuilder.header("Content-Type", "application/json")
        requestBuilder.header("User-Agent", userAgent)
        requestBuilder.header("server-version", "1.1")
        // Keeps the original method and body so only the headers differ.
        requestBuilder.method(originRequest.method(), originRequest.body())
        val request = requestBuilder.build()
        // Reuses the chain's allocation, codec and connection rather than opening new ones.
        return realChain.proceed(request, realChain.streamAllocation(), realChain.httpCodec(), realChain.connection())
    }

}
