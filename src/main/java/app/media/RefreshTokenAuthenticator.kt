package app.media

import android.util.Log
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenRequest
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenResponse
import cloud.elnovik.treasure.domain.model.error.RefreshTokenExpiredException
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * OkHttp calls this on a 401. Returning a request retries it with the new token, and null hands
 * the 401 back to the caller.
 */
class RefreshTokenAuthenticator : Authenticator {
    private var isRefreshing = false
    /** One call refreshes at a time; the others wait here, then retry with the token it stored. */
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        val instance = App
        // With no session there is nothing to refresh: the 401 goes back to the caller.
        val refreshToken = instance.instance.dataManager.getRefreshToken() ?: return null
        val request =
            RefreshTokenRequest(
                refreshToken = refreshToken.refreshToken,
                deviceId = instance.instance.dataManager.getDeviceId()
            )
        val token = instance.instance.dataManager.getTokenInfo()
        if (response.request().header("Authorization").let { it != null && it != token }) {
            return response.request().newBuilder().header("Authorization", token).build()
        }
        // An expired refresh token throws before any refresh is attempted.
        if (System.currentTimeMillis() > refreshToken.expirationDate) {
            throw RefreshTokenExpiredException()
        }
        // While a refresh is in progress, the refresh call's own 401 returns null.
        if (!isRefreshing) {
            isRefreshing = true
            Log.d("RefreshTokenAuthenticator", "Refreshing access token")
            val instance = App
            val refreshTokenResponse = try {
                instance.instance.dataManager.refreshToken(request).blockingGet() as RefreshTokenResponse
            } finally {
                isRefreshing = false
            }
            instance.instance.dataManager.setTokenInfo(refreshTokenResponse.token)
            // The other calls wait one more second for the new token.
            Thread.sleep(1000)
            Log.d("RefreshTokenAuthenticator", "Access token refreshd")
            return response.request().newBuilder()
                .header("Authorization", refreshTokenResponse.token)
                .build()
        } else {
            return null
        }
    }
}
