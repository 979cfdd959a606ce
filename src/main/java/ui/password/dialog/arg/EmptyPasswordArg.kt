/*
 * Password argument for a first entry, created with no password yet.
 */
package ui.password.dialog.arg

class EmptyPasswordArg : PasswordArg(null)
