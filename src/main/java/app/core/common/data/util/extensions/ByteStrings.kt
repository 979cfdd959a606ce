package app.core.common.data.util.extensions

import app.signin.presenter.BaseView

/** Keys, IVs and cipher texts travel as Base64 strings (one codec for all of them). */
fun ByteArray.bytesToString(): String = BaseView.bytesToString(this)

fun String.stringToBytes(): ByteArray = BaseView.stringToBytes(this)
