/*
 * A dismissable tooltip with a title and a description read from arguments. The description is
 * made link-aware, so clickable spans inside it respond to taps.
 */
package ui.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import com.google.android.material.textview.MaterialTextView
import cloud.elnovik.treasure.R
import app.signin.BaseDialogFragment

open class TooltipDialog : BaseDialogFragment(), View.OnClickListener {

    override val layoutResId: Int
        get() = R.layout.dialog_tooltip

    override fun isCancelableOnTouchOutside(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The description is read as a CharSequence, so spans set by the caller are kept.
        requireView().findViewById<MaterialTextView>(R.id.tvTooltipDescription).text = arguments?.getCharSequence("arg_tooltip_desc")
        requireView().findViewById<MaterialTextView>(R.id.tvTooltipTitle).text = arguments?.getString("arg_tooltip_title")
        // Without LinkMovementMethod, ClickableSpans in the text do not receive taps.
        requireView().findViewById<MaterialTextView>(R.id.tvTooltipDescription).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<MaterialTextView>(R.id.tvCancel).setOnClickListener(this)
    }

    /**
     * Taps on other views are ignored.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.tvCancel) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
