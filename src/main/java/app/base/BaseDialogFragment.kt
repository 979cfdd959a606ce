package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * A dialog that shows one layout. isFullHeight stretches the window to the screen's height;
 * clearCache lets a subclass drop the views it looked up once the view is gone.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getLayoutResId(): Int

    open fun isFullHeight(): Boolean = false

    open fun clearCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onStart() {
        super.onStart()
        if (isFullHeight()) {
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDestroyView() {
        clearCache()
        super.onDestroyView()
    }
}
