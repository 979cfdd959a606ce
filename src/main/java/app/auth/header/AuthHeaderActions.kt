/*
 * Declares the stage and button-visibility calls shared by the auth header widgets.
 */
package app.auth.header

interface AuthHeaderActions {
    fun setStage(stage: Int)
    fun hideButtons()
    fun showCloseOnly()
    fun resetButtons()
    fun showSignInOnly()
}
