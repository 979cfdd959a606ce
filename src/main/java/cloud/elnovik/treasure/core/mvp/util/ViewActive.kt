package cloud.elnovik.treasure.core.mvp.util

import android.view.View

/** An inactive control stays in place but takes no clicks. */
fun View.setActive(active: Boolean) {
    isEnabled = active
}
