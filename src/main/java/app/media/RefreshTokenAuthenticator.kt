package app.media

import app.signin.presenter.BaseView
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
    override fun authenticate(route: Route?, response: Response): Request? {
        val instance = App
        val request =
            RefreshTokenRequest(
                refreshToken = instance.instance.dataManager.getRefreshToken().getRefreshToken(),
                deviceId = instance.instance.dataManager.getDeviceId()
            )
        // An expired refresh token throws before any refresh is attempted.
        if (System.currentTimeMillis() > instance.instance.dataManager.getRefreshToken().getExpirationDate()) {
            throw RefreshTokenExpiredException()
        }
        // While a refresh is in progress, other calls return null.
        if (!isRefreshing) {
            isRefreshing = true
            BaseView.log("RefreshTokenAuthenticator", "Refreshing access token")
            val instance = App
            val refreshTokenResponse =
                instance.instance.dataManager.refreshToken(request).blockingGet() as RefreshTokenResponse
            instance.instance.dataManager.setTokenInfo(refreshTokenResponse.getToken())
            // The flag stays set for one more second, so 401s arriving in that time also get null.
            Thread.sleep(1000)
            isRefreshing = false
            BaseView.log("RefreshTokenAuthenticator", "Access token refreshd")
            return response.request().newBuilder()
                .header("Authorization", refreshTokenResponse.getToken())
                .build()
        } else {
            return null
        }
    }
}
