/*
 * Presenter for the profile screen that keeps the user as last received from the server next to an
 * edited copy. Both callbacks store their result as remoteUser and copy it into editedUser.
 * ProfileNameWatcher then changes editedUser and compares the two to drive the view's dirty flag.
 */
package app.profile

import app.auth.usecase.GetUserUseCase
import app.usecase.user.update.UpdateUserUseCase
import app.signin.presenter.SignInPresenter
import app.task.error.MaybeErrorObserver
import app.user.mapping.InvitationRemoteSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.user.UserModel

class ProfilePresenter : SignInPresenter<ProfileView>() {

  val getUserUseCase by lazy { GetUserUseCase(InvitationRemoteSource(App.instance.dataManager)) }

  val updateUserUseCase by lazy { UpdateUserUseCase(InvitationRemoteSource(App.instance.dataManager)) }

  var remoteUser: UserModel? = null

  /**
   * ProfileNameWatcher mutates this object, and because it is a separate instance, remoteUser
   * keeps the received values.
   */
  var editedUser: UserModel? = null

  /**
   * Reading the lazy use cases here builds any that have not been used yet, so each one's
   * disposables are disposed.
   */
  override fun destroy() {
    super.destroy()
    getUserUseCase.disposables.dispose()
    updateUserUseCase.disposables.dispose()
  }

  inner class UserLoadCallback : MaybeErrorObserver<UserModel>() {

    override fun onSuccess(user: UserModel) {
      runWhenViewAttached { it.hideLoading() }

      this@ProfilePresenter.remoteUser = user
      editedUser = user.copy()

      runWhenViewAttached {
        it.showName(editedUser?.firstName, editedUser?.lastName)
        it.showUsername(editedUser?.username)
      }
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }

  inner class UserUpdateCallback : MaybeErrorObserver<UserModel>() {

    override fun onSuccess(user: UserModel) {
      runWhenViewAttached { it.hideLoading() }

      this@ProfilePresenter.remoteUser = user
      editedUser = user.copy()

      // Compares the freshly copied pair, so the flag clears whenever copy() produces an equal
      // model.
      view?.setDirty(!editedUser?.equals(remoteUser)!!)
    }

    override fun onError(exception: BaseExceptionModel) {
      handleError2(exception)
    }
  }
}
