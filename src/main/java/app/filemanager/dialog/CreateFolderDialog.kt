/*
 * Bottom sheet that asks for a folder name and reports it to a parent fragment implementing
 * OnCreateFolderListener. onViewCreated wires the create button and the name field through
 * findCachedView, which memoizes lookups until onDestroyView clears them. A name reaches the
 * listener either by tapping the create button or through the keyboard's next action, and both
 * paths end by dismissing the sheet. The listener is picked up in onAttach, so without a matching
 * parent fragment the safe calls drop the name and the sheet still closes.
 */
package app.filemanager.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import cloud.elnovik.treasure.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class CreateFolderDialog : BottomSheetDialogFragment(), View.OnClickListener {
    private var createFolderListener: OnCreateFolderListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_create_folder, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(R.id.bCreateFolder) as MaterialButton).setOnClickListener(this)
        (findCachedView(R.id.etFolderName) as TextInputEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable?.toString()
                // Null or empty text disables the create button, so deleting the last character
                // turns it off until something is typed again.
                val createActive = !text.isNullOrEmpty()
                (findCachedView(R.id.bCreateFolder) as MaterialButton).isEnabled = createActive
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        (findCachedView(R.id.etFolderName) as TextInputEditText).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Only the next action is handled and consumed; any other action returns false so
                // the field's default handling runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    val inputMethodManager =
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    inputMethodManager?.hideSoftInputFromWindow(v.getWindowToken(), 0)
                    val text = v.getText()
                    // An empty name keeps the sheet open; the keyboard is already hidden and focus
                    // is still cleared below.
                    if (text.toString().length > 0) {
                        createFolderListener?.onFolderNameEntered(text.toString())
                        dismiss()

                    }
                    v.clearFocus()
                    handled = true
                }
                return handled
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.also {
            if (it is OnCreateFolderListener) createFolderListener = it
        }
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.bCreateFolder -> createFolderListener?.onFolderNameEntered(
                (findCachedView(R.id.etFolderName) as TextInputEditText).text!!.toString()
            )
        }
        // Dismisses after any click; only the create button reports a name first.
        dismiss()
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cachedView = cache[id]
        // A null entry, whether missing or stored, triggers a fresh findViewById, so an id absent
        // from the layout is searched again on every call.
        if (cachedView == null) {
            // Returns null before the view exists or after it has been destroyed.
            val rootView = view ?: return null
            cachedView = rootView.findViewById(id)
            cache[id] = cachedView
        }
        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied so a later view never receives views from the destroyed one.
        viewCache?.clear()
    }
}
