/*
 * A bordered panel that inflates view_recovery_words, shows recovery words in a grid and lets the
 * user show or hide them. Init reads button labels, visibility flags and the column count from the
 * RecoveryWordsView styleable; the show and hide buttons send taps to onClick, which swaps which
 * of the two is visible and toggles the word group along with them.
 */
package cloud.elnovik.treasure.ui.view

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.signin.presenter.BaseView.Companion.setVisible
import app.ui.auth.recovery.RecoveryWordAdapter
import cloud.elnovik.treasure.R
import com.google.android.material.button.MaterialButton

class RecoveryWordsView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), View.OnClickListener {
    override fun onClick(v: View) {
        // The two branches mirror each other, so after either tap exactly one of bShowKey and
        // bHideKey is visible.
        when (v.id) {
            R.id.bShowKey -> {
                bHideKey.setVisible(true)
                bShowKey.setVisible(false)
                gRecoveryWords.setVisible(true)
            }
            R.id.bHideKey -> {
                bHideKey.setVisible(false)
                bShowKey.setVisible(true)
                gRecoveryWords.setVisible(false)
            }
        }
    }

    /**
     * Hands the list to the adapter and redraws all rows, since notifyDataSetChanged reports no
     * finer change.
     */
    fun setRecoveryWords(words: ArrayList<String>) {
        adapter.items = words
        adapter.notifyDataSetChanged()
    }

    private lateinit var adapter: RecoveryWordAdapter
    /**
     * Each accessor calls findViewById on every read, so these work only after init has inflated
     * the layout.
     */
    private val bCopyKey: MaterialButton
        get() = findViewById(R.id.bCopyKey)

    private val bDownloadKey: MaterialButton
        get() = findViewById(R.id.bDownloadKey)

    private val bHideKey: MaterialButton
        get() = findViewById(R.id.bHideKey)

    private val bShowKey: MaterialButton
        get() = findViewById(R.id.bShowKey)

    private val gRecoveryWords: Group
        get() = findViewById(R.id.gRecoveryWords)

    private val rvRecoveryWords: RecyclerView
        get() = findViewById(R.id.rvRecoveryWords)

    init {
        inflate(context, R.layout.view_recovery_words, this)
        // The LayoutTransition animates the word group appearing and disappearing when show and
        // hide are tapped.
        layoutTransition = LayoutTransition()
        setBackgroundResource(R.drawable.bg_stroke_view)
        val array = context.obtainStyledAttributes(attrs, R.styleable.RecoveryWordsView)
        val showColumns = array.getInt(7, -1)
        val items = ArrayList<String>()
        adapter = RecoveryWordAdapter(context, items)
        rvRecoveryWords.layoutManager = GridLayoutManager(context, showColumns)
        rvRecoveryWords.adapter = adapter
        bShowKey.setVisible(array.getBoolean(6, false))
        // Show key
        bShowKey.text = array.getString(4)
        // Copy key
        bCopyKey.setVisible(array.getBoolean(3, false))
        bCopyKey.text = array.getString(0)
        // Download key
        bDownloadKey.setVisible(array.getBoolean(5, false))
        bDownloadKey.text = array.getString(1)
        // Hide key
        bHideKey.text = array.getString(2)
        // Recycling returns the typed array, so no attribute may be read from it after this.
        array.recycle()
        bShowKey.setOnClickListener(this)
        bHideKey.setOnClickListener(this)
    }
}
