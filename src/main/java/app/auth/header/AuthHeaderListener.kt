/*
 * Callbacks raised when the auth header's create-account or sign-in controls are tapped.
 */
package app.auth.header

interface AuthHeaderListener {
    fun onCreateAccountClicked()
    fun onSignInClicked()
}
