/*
 * Base argument for the password dialog, Serializable so it can travel in a Bundle; the presenter
 * fills in password after a successful check.
 */
package ui.password.dialog.arg

import java.io.Serializable

abstract class PasswordArg(var password: String?) : Serializable
