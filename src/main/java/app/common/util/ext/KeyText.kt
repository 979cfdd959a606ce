package app.common.util.ext

import app.core.common.data.util.extensions.stringToBytes

/** A key kept as text (master key, file key) back to its bytes. */
fun String.decodeKey(): ByteArray = stringToBytes()
