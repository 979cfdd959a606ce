/*
 * Shows a non-full-screen dialog with two provider buttons and a close icon, and passes the chosen
 * button on to the host. The host context becomes the listener in onAttach only if it implements
 * StoragePickerListener, and the listener is dropped in onDetach, so a click then reaches no one.
 * Every click dismisses the dialog after any callback runs, and the close icon does nothing else.
 */
package app.ui.storage.picker.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton
import androidx.appcompat.widget.AppCompatImageView
import app.signin.BaseDialogFragment

class StoragePickerDialog : BaseDialogFragment(), View.OnClickListener {
    private var listener: StoragePickerListener? = null

    override val layoutResId: Int
        get() = R.layout.dialog_storage_picker

    override val isFullScreen: Boolean
        get() = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so that the animation style is applied to
        // it.
        setStyle(STYLE_NORMAL, R.style.FullScreenAnimDialog)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<MaterialButton>(R.id.bDrive).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bDropbox).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StoragePickerListener)
            listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bDrive -> {
                listener?.onDriveClicked()
            }

            R.id.bDropbox -> {
                listener?.onDropboxClicked()
            }

            else -> {
                //no op
            }
        }

        dismiss()
    }
}
