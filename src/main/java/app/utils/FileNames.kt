package app.utils

import java.io.File

/** The file's own name: what follows the last path separator of a stored name or path. */
fun String.getRealFileName(): String = substringAfterLast(File.separatorChar)
