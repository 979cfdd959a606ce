/*
 * Screen contract the profile presenter fills with name, username and edit state.
 */
package app.profile

import app.signin.presenter.BaseView

interface ProfileView : BaseView {

  fun showName(firstName: String?, lastName: String?)

  fun showUsername(username: String?)

  fun setDirty(isDirty: Boolean)
}
