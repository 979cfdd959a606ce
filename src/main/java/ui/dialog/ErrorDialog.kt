/*
 * Shows a dismissable error with a title and a description taken from arguments. Once the view
 * exists, it measures the description against the window area left after system bars. If the text
 * would need more than half that height, its scroll container is capped at half, and the rest
 * scrolls.
 */
package ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.widget.ScrollView
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.textview.MaterialTextView
import cloud.elnovik.treasure.R
import app.signin.BaseDialogFragment

open class ErrorDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {

        /**
         * Both strings go into arguments, so they survive the fragment being recreated.
         */
        fun newInstance(errorTitle: String, errorDesc: String): ErrorDialog {
            val args = Bundle()
            args.putString("arg_error_title", errorTitle)
            args.putString("arg_error_desc", errorDesc)

            val dialog = ErrorDialog()
            dialog.arguments = args
            return dialog
        }
    }

    override val layoutResId: Int
        get() = R.layout.dialog_error

    /**
     * A tap outside the dialog closes it, like the close label does.
     */
    override fun isCancelableOnTouchOutside(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<MaterialTextView>(R.id.tvErrorTitle).text = arguments?.getString("arg_error_title")
        requireView().findViewById<MaterialTextView>(R.id.tvErrorDescription).text = arguments?.getString("arg_error_desc")
        requireView().findViewById<MaterialTextView>(R.id.tvCancel).setOnClickListener(this)
        context?.let {
            val availableHeight: Int
            val availableWidth: Int
            // From API 30, window metrics give the bounds and system bar insets. Older versions
            // use display metrics and the stable insets of the decor view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                val insets = windowMetrics.windowInsets.getInsets(WindowInsets.Type.systemBars())
                availableHeight = windowMetrics.bounds.height() - insets.bottom - insets.top
                availableWidth =
                    windowMetrics.bounds.width() - insets.left - insets.right
            } else {
                @Suppress("DEPRECATION") val insets = WindowInsetsCompat.toWindowInsetsCompat(requireActivity().window.decorView.rootWindowInsets).stableInsets
                availableHeight = resources.displayMetrics.heightPixels - insets.bottom - insets.top
                availableWidth = resources.displayMetrics.widthPixels - insets.left - insets.right
            }
            // Limit the description to half of the available height; it scrolls beyond that
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            requireView().findViewById<MaterialTextView>(R.id.tvErrorDescription).measure(widthMeasureSpec, heightMeasureSpec)
            if (requireView().findViewById<MaterialTextView>(R.id.tvErrorDescription).measuredHeight > availableHeight / 2) {
                val layoutParams = requireView().findViewById<ScrollView>(R.id.svDescContainer).layoutParams
                layoutParams.height = availableHeight / 2
                requireView().findViewById<ScrollView>(R.id.svDescContainer).layoutParams = layoutParams
            }
        }
    }

    /**
     * Only the close label is wired to this listener.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.tvCancel) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
