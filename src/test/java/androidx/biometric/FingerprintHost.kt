package androidx.biometric

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cloud.elnovik.treasure.stub.server.idleUntil

/**
 * The fingerprint sensor's part (a host's): once a prompt of [activity] is up, a finger it accepts, answered with
 * the crypto object the app gave it (Robolectric's platform prompt hands none back). False if no prompt came up.
 */
fun acceptFinger(activity: FragmentActivity): Boolean {
    val prompt = ViewModelProvider(activity)[BiometricViewModel::class.java]
    if (!idleUntil { prompt.isAwaitingResult }) return false
    prompt.setAuthenticationResult(BiometricPrompt.AuthenticationResult(prompt.cryptoObject, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
    return true
}
