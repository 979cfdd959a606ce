/*
 * Confirmation dialog for permanently deleting trash content, configured entirely from its
 * arguments. onViewCreated reads a serialized item list, a single serialized item and a last-item
 * flag, and from them picks the title, description, confirm label and confirm action. Confirm
 * actions call the public listener, which onAttach takes from a parent fragment implementing
 * OnEmptyTrashListener and onDetach clears; the separate click listener classes reach it through
 * the dialog. Views come from findCachedView, whose cache is emptied when the view is destroyed
 * and by clearCache.
 */
package app.filemanager.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import app.base.BaseDialogFragment
import app.signin.presenter.BaseView.Companion.fromHtml
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFolderContentItemModel
import com.google.android.material.textview.MaterialTextView

class EmptyTrashDialog: BaseDialogFragment(), View.OnClickListener {
    override fun getLayoutResId(): Int  = R.layout.dialog_empty_trash

    override fun isFullHeight() = true

    override fun clearCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Public so EmptyTrashClickListener and DeleteItemsClickListener can call it; while it is null
     * a confirm only dismisses the dialog.
     */
    var listener: OnEmptyTrashListener? = null

    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cachedView = cache[id]
        // A null entry, missing or stored, causes a fresh findViewById; before the view exists or
        // after it is destroyed the lookup returns null.
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById(id)
            cache[id] = cachedView
        }
        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.tvCancel) as MaterialTextView).setOnClickListener(this)

        // Without arguments only cancel is wired, and the confirm text keeps its layout value and
        // color.
        val args = arguments
        args?.also {
            val items = it.getSerializable("arg_trash_items") as List<BaseFolderContentItemModel>?
            val item = it.getSerializable("arg_trash_item") as BaseFolderContentItemModel?
            val isLast = it.getBoolean("arg_last_item")
            // Neither a list nor an item means the whole trash is emptied.
            if (items == null && item == null) {
                (findCachedView(R.id.tvEmptyTrash) as MaterialTextView).text = getString(R.string.empty_trash)
                (findCachedView(R.id.tvEmptyTrashDescription) as MaterialTextView).text = getString(R.string.delete_permanently_last)
                (findCachedView(R.id.tvFinish) as MaterialTextView).text = getString(R.string.empty_trash)
                (findCachedView(R.id.tvFinish) as MaterialTextView).setOnClickListener(EmptyTrashClickListener(this))
            }
            else if (isLast) {
                (findCachedView(R.id.tvEmptyTrash) as MaterialTextView).text = getString(R.string.empty_trash)
                (findCachedView(R.id.tvEmptyTrashDescription) as MaterialTextView).text = getString(R.string.delete_permanently_last)
                (findCachedView(R.id.tvFinish) as MaterialTextView).text = getString(R.string.empty_trash)
                (findCachedView(R.id.tvFinish) as MaterialTextView).setOnClickListener(DeleteItemsClickListener(items, item, this))
            }
            else if (items != null) {
                (findCachedView(R.id.tvEmptyTrash) as MaterialTextView).text = getString(R.string.delete_file_permanently)
                (findCachedView(R.id.tvEmptyTrashDescription) as MaterialTextView).text =
                    getString(R.string.delete_permanently_default, items.size.toString()).fromHtml()
                (findCachedView(R.id.tvFinish) as MaterialTextView).text = getString(R.string.delete_permanently)
                (findCachedView(R.id.tvFinish) as MaterialTextView).setOnClickListener {
                    listener?.onDeleteItems(items)
                    dismiss()
                }
            }
            else {
                (findCachedView(R.id.tvEmptyTrash) as MaterialTextView).text = getString(R.string.delete_file_permanently)
                (findCachedView(R.id.tvEmptyTrashDescription) as MaterialTextView).text =
                    getString(R.string.delete_permanently_default, item?.name).fromHtml()
                (findCachedView(R.id.tvFinish) as MaterialTextView).text = getString(R.string.delete_permanently)
                (findCachedView(R.id.tvFinish) as MaterialTextView).setOnClickListener {
                    // For a single item its name fills the description and the item is passed to
                    // onDeleteItem.
                    listener?.onDeleteItem(item)
                    dismiss()
                }
            }
            (findCachedView(R.id.tvFinish) as MaterialTextView).setTextColor(requireContext().getColor(R.color.colorPrimary))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.also {
            if (it is OnEmptyTrashListener) listener = it
        }
    }

    override fun onClick(view: View) {
        when(view.id) {
            // Only cancel is routed here; the confirm text gets its own listener in onViewCreated.
            R.id.tvCancel -> dismiss()
        }
    }

}
