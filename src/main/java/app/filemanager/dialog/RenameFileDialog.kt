/*
 * Dialog that edits a file or folder name and hands the result to a parent fragment implementing
 * OnRenameFileListener. Construction copies the parameters into arguments, and onCreate reads them
 * back into the same properties, so onViewCreated works from argument values. onViewCreated fills
 * the title, icon and filtered name field, shows the keyboard, and handles the done action, which
 * validates the name and calls the file or folder callback with the storage and item uuids. Views
 * are looked up through findCachedView, whose cache is cleared in onDestroyView and clearCache.
 */
package app.filemanager.dialog

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import app.base.BaseDialogFragment
import app.base.ui.setKeyboardVisible
import app.util.toEditableName
import cloud.elnovik.treasure.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView

/**
 * uuid is the file's id or the folder's id, depending on isFolder. The values also go into the
 * arguments, so the dialog the system makes again after a rotation gets them back.
 */
class RenameFileDialog(var fileName: String = "", var storageUuid: String = "", var uuid: String = "", var iconRes: Int = 0, var isFolder: Boolean = false):
    BaseDialogFragment(), View.OnClickListener {
    init { arguments = bundleOf("fileName" to fileName, "storageUuid" to storageUuid, "uuid" to uuid, "iconRes" to iconRes, "isFolder" to isFolder) }

    override fun getLayoutResId(): Int  = R.layout.dialog_rename_file

    override fun isFullHeight() = false

    override fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Characters the name filter refuses.
     */
    private val forbiddenChars = setOf('/', '^', '?', '%', '*', ':', '|', '"', '\'', '<', '>', ',', ';', '=')

    private val nameFilter = object : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
             // Any forbidden character rejects the whole inserted chunk: pasting "a/b" inserts
             // nothing, while typing "ab" passes through unchanged.
             source?.forEach {
                 if (forbiddenChars.contains(it))
                     return ""
            }
            return source ?: ""
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.bBack) as MaterialButton).setOnClickListener(this)
        (findCachedView(R.id.bClose) as MaterialButton).setOnClickListener(this)
        (findCachedView(R.id.tvRenameFile) as MaterialTextView).setText(if (isFolder) R.string.rename_folder else R.string.rename_file)

        (findCachedView(R.id.ivFileIcon) as AppCompatImageView).setImageResource(iconRes)
        (findCachedView(R.id.etFileName) as TextInputEditText).setFilters(arrayOf<InputFilter>(nameFilter))
        (findCachedView(R.id.etFileName) as TextInputEditText).setText(fileName.toEditableName())

        // The view may be gone by then (the dialog closed), hence the nullable cast and safe call.
        (findCachedView(R.id.etFileName) as TextInputEditText).postDelayed({
            (findCachedView(R.id.etFileName) as TextInputEditText?)?.setKeyboardVisible(true)
        }, 100)
        (findCachedView(R.id.etFileName) as TextInputEditText).requestFocus()

        (findCachedView(R.id.etFileName) as TextInputEditText).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val newName = v.text.toString().trim()
                    // The trimmed name must be non-empty and must not start with a dot; e.g. "
                    // .cfg " trims to ".cfg" and is rejected.
                    if (newName.isNotEmpty() && newName[0] != '.') {
                        v.setKeyboardVisible(false)
                        if (isFolder)
                            listener?.onRenameFolder(newName, storageUuid, uuid)
                        else
                            listener?.onRenameFile(newName, storageUuid, uuid)
                        v.clearFocus()
                        dismiss()
                    }
                    else {
                        Toast.makeText(context?.applicationContext, context?.getString(R.string.rename_file_name_error), Toast.LENGTH_SHORT).show()
                        // Rejected input is replaced with the stored fileName and the dialog stays
                        // open.
                        v.text = fileName
                    }
                    // The done action is consumed whether or not the name was accepted.
                    handled = true
                }
                return handled
            }
        })
    }

    private var listener: OnRenameFileListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.also {
            if (it is OnRenameFileListener)
                listener = it
        }
    }

    /**
     * Back and close both end here: they hide the keyboard and dismiss without calling the
     * listener.
     */
    override fun onClick(view: View) {
        (findCachedView(R.id.etFileName) as TextInputEditText).setKeyboardVisible(false)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the properties from arguments; init puts every string key, so the !! reads find
        // them.
        requireArguments().run { fileName = getString("fileName")!!; storageUuid = getString("storageUuid")!!; uuid = getString("uuid")!!; iconRes = getInt("iconRes"); isFolder = getBoolean("isFolder") }
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onDetach() {
        (findCachedView(R.id.etFileName) as TextInputEditText?)?.setKeyboardVisible(false)
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
