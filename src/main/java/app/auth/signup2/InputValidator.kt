package app.auth.signup2

import android.util.Patterns
import com.nulabinc.zxcvbn.Zxcvbn
import java.util.regex.Pattern

class InputValidator {

    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // At least one lower-case letter, one upper-case letter, one digit and eight characters
    fun isValidPassword(password: String): Boolean {
        // Each lookahead needs its class somewhere and matches() spans the whole input, so
        // "abcDEF12" passes.
        val passwordRegex = Pattern.compile("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(.){8,}")
        return passwordRegex.matcher(password).matches()
    }

    /**
     * Checks only the length, not the character classes.
     */
    fun hasMinimumLength(password: String): Boolean {
        return password.length >= 8
    }

    /**
     * Strong as the strength bars show it: a zxcvbn score of 3 or 4 (green).
     */
    fun isStrongPassword(password: String): Boolean = Zxcvbn().measure(password).score >= 3
}
