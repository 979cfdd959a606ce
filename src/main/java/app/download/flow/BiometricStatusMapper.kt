/*
 * Decides the app's SecurityMode from whether credentials are stored, the boolean it receives. It
 * checks that biometrics can authenticate, using BiometricManager on API 29+ and fingerprint
 * checks below. It then checks that an encryption cipher can be built and, when credentials exist,
 * a decryption cipher too. Repository calls block the subscribing thread. Broken biometric state
 * clears the stored credentials, and it can also end the stream with an error rather than return a
 * mode.
 */
package app.download.flow

import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.security.keystore.KeyPermanentlyInvalidatedException
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.error.BiometricChangedException
import cloud.elnovik.treasure.domain.model.error.BiometricDisabledException
import io.reactivex.functions.Function

class BiometricStatusMapper(val useCase: BiometricStatusUseCase) : Function<Any, SecurityMode> {

    override fun apply(t: Any): SecurityMode {

        val exists: Boolean = t as Boolean
        val app = App.instance

        var fingerprintManager: FingerprintManagerCompat? = null
        val biometricManager: BiometricManager? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            app.getSystemService(BiometricManager::class.java)
        } else {
            fingerprintManager = FingerprintManagerCompat.from(app)
            null
        }

        // Below API 29 the fingerprint checks are turned into the same BiometricManager codes, so
        // one comparison covers both paths. Missing hardware is reported before missing
        // enrollment.
        val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            biometricManager!!.canAuthenticate()
        } else {
            if (!fingerprintManager!!.isHardwareDetected) {
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
            } else {
                BiometricManager.BIOMETRIC_SUCCESS
            }
        }

        val biometricIsAvailable = code == BiometricManager.BIOMETRIC_SUCCESS

        val cryptoObjectIsValid = if (biometricIsAvailable) try {
            useCase.repository.getEncryptionCipher()
            true
        } catch (e: Exception) {
            false
        } else if (exists) {
            useCase.repository.clearCredentials()
                .blockingAwait()
            throw BiometricDisabledException(R.string.biometric_has_disabled)
        } else {
            false
        }

        val authIsSuccess = if (exists) try {
            useCase.repository.getDecryptionCipher().blockingGet()
            true
        } catch (e: Exception) {
            useCase.repository.clearCredentials().blockingAwait()
            // Only key invalidation is reported as a change. Every other failure yields false, and
            // by then the credentials are already cleared.
            if (e is RuntimeException && e.cause is KeyPermanentlyInvalidatedException) {
                throw BiometricChangedException(R.string.biometric_has_changed)
            }
            false
        } else {
            false
        }

        val accessToken = useCase.authRepository.getAccessToken()

        // Example: biometrics available, no credentials stored and a token present give a valid
        // cipher but a false auth result, so the mode is BIOMETRIC_ENABLED. A cipher failure gives
        // BIOMETRIC_DISABLED whatever the token.
        return if (cryptoObjectIsValid && authIsSuccess && accessToken.isNotEmpty()) {
            SecurityMode.CREDENTIALS_ENCRYPTED
        } else if (!cryptoObjectIsValid) {
            SecurityMode.BIOMETRIC_DISABLED
        } else {
            SecurityMode.BIOMETRIC_ENABLED
        }
    }
}
