package app.client.core.common.util.log

import app.common.util.Logger

/** Debug log under this string as the tag. */
fun String.d(message: String?) = Logger.log(this, message)
