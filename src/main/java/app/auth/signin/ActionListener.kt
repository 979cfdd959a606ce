/*
 * Listener contract with a single callback, fired when account creation is requested.
 */
package app.auth.signin

interface ActionListener {
    fun onCreateAccountClicked()
}
