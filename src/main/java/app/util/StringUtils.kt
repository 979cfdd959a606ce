package app.util

object StringUtils {
    /**
     * The name with each character that a file name may not hold (path separators, reserved and
     * control characters) replaced by '_'.
     */
    fun sanitizeFileName(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|\\x00-\\x1f]"), "_")
}
