/*
 * Presents a bottom sheet with an upload-file button and a create-folder button, and forwards the
 * choice to a parent fragment that implements ConfirmActionListener. The upload button calls
 * onConfirm and the create-folder button calls onCancel, so the parent tells the two apart by
 * which callback fires. The sheet dismisses itself after either click.
 */
package app.filemanager.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cloud.elnovik.treasure.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

class StorageActionsDialog : BottomSheetDialogFragment(),
    View.OnClickListener {


    var listener: ConfirmActionListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment's normal style, so only the theme is swapped to give the sheet
        // its app look.
        setStyle(0, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_storage_actions, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        requireView().findViewById<MaterialButton>(R.id.bUploadFile).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.bCreateFolder).setOnClickListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is ConfirmActionListener) listener =
            parentFragment as ConfirmActionListener
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bUploadFile -> listener?.onConfirm()
            R.id.bCreateFolder -> listener?.onCancel()
        }
        // Dismissal runs for any clicked view, even when no listener is attached.
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
