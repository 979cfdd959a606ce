package app.signin.presenter.util

import android.content.Context
import android.content.Intent

/** Whether an installed app can open the intent. */
fun Context.canHandleIntent(intent: Intent): Boolean = intent.resolveActivity(packageManager) != null
