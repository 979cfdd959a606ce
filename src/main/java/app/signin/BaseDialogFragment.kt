/*
 * Gives dialog fragments a layout inflated from layoutResId, then applies the cancel and size
 * options each time the dialog starts; subclasses override the open members to change them.
 */
package app.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * A dialog that shows one layout, over the whole screen when isFullScreen says so.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract val layoutResId: Int

    open val isFullScreen: Boolean
        get() = false

    open fun isCancelableOnTouchOutside(): Boolean = true

    open fun shouldCancelOnBackPress(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    override fun onStart() {
        super.onStart()
        isCancelable = shouldCancelOnBackPress()
        // In Android's Dialog, passing true here also makes the dialog cancelable again, so
        // outside taps may cancel only when back press may.
        dialog?.setCanceledOnTouchOutside(isCancelable && isCancelableOnTouchOutside())
        if (isFullScreen) {
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
}
