/*
 * View contract for showing a key as chunks and revealing it.
 */
package app.settings.mfakey

import app.signin.presenter.BaseView

interface MfaKeyView : BaseView {

    fun showKeyChunks(chunks: ArrayList<String>)

    fun revealKey()
}
