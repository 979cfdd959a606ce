/*
 * Handles the update dialog's confirm button by opening the store page. It reads the URL resource
 * through the prompt's host and launches from that host.
 */
package app.signin.presenter

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import cloud.elnovik.treasure.R

class OpenPlayStoreListener(private val prompt: AppUpdatePrompt) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(prompt.host.getString(R.string.app_update_play_url))
        // Limits the VIEW intent to the Play Store app, so no other app that can open the URL is
        // chosen.
        intent.`package` = "com.android.vending"
        prompt.host.startActivity(intent)
    }
}
