/*
 * Callback a parent fragment implements to learn the recovery dialog closed.
 */
package cloud.elnovik.treasure.ui.auth.recovery.dialog

interface AccountRecoveryListener {

    fun onRecoveryDismissed()
}
