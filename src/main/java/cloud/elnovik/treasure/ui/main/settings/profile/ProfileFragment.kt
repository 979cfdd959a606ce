/*
 * A fragment that shows the signed-in user's email and full name and lets the user edit the name.
 * Once the view is created, it wires the Cancel and Save buttons, attaches a text watcher to the
 * name field, sets a layered placeholder image and starts loading the user through the
 * ProfilePresenter. The presenter calls back into showUsername, showName and setDirty. Cancel
 * resets the presenter's editedUser from remoteUser, while Save sends editedUser's first and last
 * name to updateUserUseCase.
 */
package cloud.elnovik.treasure.ui.main.settings.profile

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import app.profile.ProfileErrorAction
import app.profile.ProfileFailAction
import app.profile.ProfileNameBinder
import app.profile.ProfileNameWatcher
import app.profile.ProfilePresenter
import app.profile.ProfileView
import app.usecase.user.update.UpdateUserUseCase
import app.signin.presenter.BaseFragment
import app.signin.presenter.BasePresenter
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.user.UpdateUserModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class ProfileFragment : BaseFragment(), ProfileView, View.OnClickListener {

    /**
     * This is assigned only inside the context block in onViewCreated, so reading it before that
     * block has run throws UninitializedPropertyAccessException.
     */
    lateinit var placeholderDrawable: Drawable

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons share this fragment as listener, and onClick tells them apart by view id.
        requireView().findViewById<MaterialButton>(R.id.bCancel).setOnClickListener(this@ProfileFragment)
        requireView().findViewById<MaterialButton>(R.id.bSave).setOnClickListener(this@ProfileFragment)
        // Every edit to the name field is passed to a ProfileNameWatcher built around this
        // fragment.
        requireView().findViewById<TextInputEditText>(R.id.etProfileName).addTextChangedListener(ProfileNameWatcher(this@ProfileFragment))

        // If the fragment has no context, this block is skipped and both the placeholder and the
        // image stay unset.
        context?.run {
            // Layer 0 is the background and layer 1 is the close icon, so index 1 in
            // setLayerGravity refers to the icon.
            placeholderDrawable = LayerDrawable(arrayOf(
                getDrawable(R.drawable.bg_profile_placeholder_icon),
                getDrawable(R.drawable.ic_close_small)
            ))
                .apply {
                    // Center the close icon over the placeholder background
                    setLayerGravity(1, Gravity.CENTER)
                }
            requireView().findViewById<AppCompatImageView>(R.id.ivProfileImage).setImageDrawable(placeholderDrawable)
        }


        (presenter as ProfilePresenter).run {
            // The fail action is queued before the load request is issued.
            runWhenViewAttached(ProfileFailAction(this))
            // Loading the user takes no parameters, so null is passed.
            getUserUseCase.execute(UserLoadCallback(), null)
        }
    }

    override fun createPresenter(): BasePresenter {
        return ProfilePresenter()
    }

    override fun showUsername(username: String?) {
        requireView().findViewById<TextInputEditText>(R.id.etProfileEmail).setText(username)
    }

    override fun showName(firstName: String?, lastName: String?) {
        // A null name part becomes "", so firstName "Ann" with a null lastName formats as "Ann"
        // plus any separator, and trim drops a separator that is whitespace.
        getString(R.string.first_last_name_formatter, firstName ?: "", lastName ?: "")
            .trim()
            .also {
                requireView().findViewById<TextInputEditText>(R.id.etProfileName).setText(it)
                // This moves the cursor to the end of the text that was just set.
                requireView().findViewById<TextInputEditText>(R.id.etProfileName).setSelection(it.length)
            }
    }

    override fun setDirty(visible: Boolean) {
        // This brings BaseView's companion into scope so setVisible can be called on the Group.
        with(BaseView) {
            requireView().findViewById<Group>(R.id.gActions).setVisible(visible)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bCancel -> {
                (presenter as ProfilePresenter).run {
                    // Discard the edits by restoring a copy of the loaded user
                    editedUser = remoteUser?.copy()
                    // After the reset, the name field is bound again from the restored user.
                    runWhenViewAttached(ProfileNameBinder(this))
                }
            }
            R.id.bSave -> {
                (presenter as ProfilePresenter).run {
                    // The error action is queued before the update request is sent.
                    runWhenViewAttached(ProfileErrorAction(this))
                    // Only the first and last name are sent, and both are null when editedUser is
                    // null.
                    updateUserUseCase.execute(UserUpdateCallback(),
                                              UpdateUserUseCase.Params(
                                                  UpdateUserModel(
                                                          editedUser?.firstName,
                                                          editedUser?.lastName
                                                  )
                                              ))
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val initialValue = 0
    }
}
