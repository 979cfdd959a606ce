package app.signin.presenter

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.R as AppCompatR
import cloud.elnovik.treasure.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A dialog screen with a presenter, as BaseFragment is a page. Shown as a bottom sheet unless
 * isBottomSheet or isFullScreen say otherwise; outside full screen, a bar with a close button
 * tops the layout unless hasToolbar or hasCloseButton turn it off.
 */
abstract class BaseFragment2 : BaseFragment() {

    open fun isBottomSheet(): Boolean = true

    open fun isFullScreen(): Boolean = false

    open fun hasToolbar(): Boolean = true

    open val hasCloseButton: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The app's own (non-floating) theme makes the dialog fill the screen.
        if (isFullScreen()) setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        if (isBottomSheet() && !isFullScreen()) BottomSheetDialog(requireContext(), theme)
        else super.onCreateDialog(savedInstanceState)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = super.onCreateView(inflater, container, savedInstanceState)
        if (isFullScreen() || !hasToolbar() || !hasCloseButton) return content
        val toolbar = MaterialToolbar(requireContext())
        toolbar.setNavigationIcon(AppCompatR.drawable.abc_ic_clear_material)
        toolbar.setNavigationOnClickListener { dismiss() }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }
}
