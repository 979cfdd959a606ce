package app.crypto

import app.core.common.data.util.extensions.bytesToString

/** Base of the SHA-1 digesters: a digest travels as Base64 text (the Box "digest" header). */
open class DigestEncoder {
    fun encodeDigest(digest: ByteArray): String = digest.bytesToString()
}
