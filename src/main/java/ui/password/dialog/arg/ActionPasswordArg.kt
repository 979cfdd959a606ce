package ui.password.dialog.arg

/**
 * An entry for a settings action; the dialog shows its texts (BiometricPromptAction's cases): 0 turns
 * fingerprint sign-in on, 1 turns it off, 2 protects the keys.
 */
class ActionPasswordArg(val action: Int) : PasswordArg(null)
