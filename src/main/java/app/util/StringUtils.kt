package app.util

object StringUtils {
    /**
     * The name with each character that a file name may not hold (path separators, reserved and
     * control characters) replaced by '_'.
     */
    fun sanitizeFileName(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|\\x00-\\x1f]"), "_")

    /** A name a file can be stored under: not blank and not made of dots only. */
    fun isValidName(name: String): Boolean = name.isNotBlank() && name.trim('.').isNotEmpty()

    /** The name as stored: the characters a file name may not hold become '_'. */
    fun escape(name: String): String = sanitizeFileName(name)
}
