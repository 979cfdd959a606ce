package app.crypto.format

/**
 * Splits the master key (its Base64 text) into the recovery words the user writes down: blocks of
 * one Base64 quantum each, which joined without separator give the key back.
 */
class BlockSplitter {
    fun split(key: String): List<String> = key.chunked(4)

    fun toWords(key: String): ArrayList<String> = ArrayList(split(key))
}
