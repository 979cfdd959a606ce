package app.profile

/**
 * Shows the edited user's name on the view passed in.
 */
class ProfileNameBinder(val presenter: ProfilePresenter) : (ProfileView) -> Unit {
  override fun invoke(view: ProfileView) {
    view.showName(presenter.editedUser?.firstName, presenter.editedUser?.lastName)
  }
}
