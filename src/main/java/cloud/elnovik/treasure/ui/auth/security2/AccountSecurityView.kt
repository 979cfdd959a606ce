/*
 * Screen operations the account security presenter drives: recovery words, key and account
 * confirmations, and saving the recovery file.
 */
package cloud.elnovik.treasure.ui.auth.security2

import app.signin.presenter.BaseView

interface AccountSecurityView : BaseView {

    fun showRecoveryWords(words: ArrayList<String>)

    fun showRecoveryKeySaved()

    fun showAccountCreated()

    fun saveRecoveryFile(filename: String)
}
