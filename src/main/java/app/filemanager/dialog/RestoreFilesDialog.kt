/*
 * Shows a full-screen confirmation for restoring items from the trash. It reads the item list from
 * the fragment arguments and words the title and description by how many items there are. Cancel
 * closes the dialog, while the Restore view gets a RestoreItemsClickListener built from the same
 * list and this dialog. A parent fragment that implements TrashItemsListener is kept as listener
 * while attached.
 */
package app.filemanager.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import com.google.android.material.textview.MaterialTextView
import app.signin.presenter.BaseView
import app.signin.BaseDialogFragment

class RestoreFilesDialog : BaseDialogFragment(), View.OnClickListener {
    override val layoutResId: Int
        get() = R.layout.dialog_restore_files
    override val isFullScreen: Boolean
        get() = true

    /**
     * Set only in onAttach, when the parent fragment implements TrashItemsListener, and reset to
     * null in onDetach.
     */
    var listener: TrashItemsListener? = null
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        requireView().findViewById<MaterialTextView>(R.id.tvCancel)
            .setOnClickListener(this)

        arguments?.let { arguments ->
            val restoreItems = arguments.getSerializable("arg_restore_items") as List<BaseFolderContentItemModel>?
            restoreItems?.let {
                // For example, three items give the plural title and a description formatted with
                // "3". A single item takes the else branch and is named by its first entry, so
                // this branch needs at least one item in the list.
                if (it.size > 1) {
                    requireView().findViewById<MaterialTextView>(R.id.tvRestoreFiles).text = getString(R.string.restore_files)
                    requireView().findViewById<MaterialTextView>(R.id.tvRestoreFilesDescription).text = BaseView.toStyledText(getString(R.string.restore_description_multiple, it.size.toString()))
                } else {
                    requireView().findViewById<MaterialTextView>(R.id.tvRestoreFiles).text = getString(R.string.restore_file)
                    requireView().findViewById<MaterialTextView>(R.id.tvRestoreFilesDescription).text = BaseView.toStyledText(getString(R.string.restore_description_default, it.first().name))
                }
                requireView().findViewById<MaterialTextView>(R.id.tvFinish)
                    .text = getString(R.string.restore)
                requireView().findViewById<MaterialTextView>(R.id.tvFinish)
                    .setOnClickListener(
                        RestoreItemsClickListener(
                            it,
                            this
                        )
                    )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is TrashItemsListener) listener =
            parentFragment as TrashItemsListener
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tvCancel) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
