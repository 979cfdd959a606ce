/*
 * Shows an update dialog when the update check finishes, which lets the user open the store page
 * or dismiss it. onSuccess builds the dialog against the host activity. The confirm button uses
 * OpenPlayStoreListener, which reaches the host through this prompt. Cancel uses DismissListener.
 */
package app.signin.presenter

import android.app.AlertDialog

import cloud.elnovik.treasure.R

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

class AppUpdatePrompt(val host: BaseActivity) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(updateInfo: AppUpdateInfo) {
        val updateAvailable = updateInfo.updateAvailability() ==
                UpdateAvailability.UPDATE_AVAILABLE

        // Only UPDATE_AVAILABLE shows the dialog. Any other availability state returns without
        // showing anything.
        if (updateAvailable) {
            val title = host.getString(R.string.app_update_title)
            val body = host.getString(R.string.app_update_body)

            AlertDialog.Builder(host)
                    .setTitle(title)
                    .setMessage(body)
                    .setCancelable(true)
                    .apply {
                        setIcon(R.drawable.ic_treasure_dark)
                        setPositiveButton(R.string.app_update_ok_button, OpenPlayStoreListener(this@AppUpdatePrompt))
                        setNegativeButton(R.string.app_update_cancel_button, DismissListener)
                    }.show()
        }
    }
}
