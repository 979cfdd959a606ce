package app.util

import android.text.Editable

/**
 * The name as an editable text for an input field.
 */
fun String.toEditableName(): Editable = Editable.Factory.getInstance().newEditable(this)
