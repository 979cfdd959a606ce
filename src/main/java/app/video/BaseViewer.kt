/*
 * Base for file viewers: construction inflates the subclass's layout into this ConstraintLayout,
 * load renders a Uri, and failures go to the optional ErrorListener.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

abstract class BaseViewer(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

  var errorListener: ErrorListener? = null

  /**
   * Runs during superclass construction, before subclass fields are set, so getLayoutId must not
   * depend on them.
   */
  init {
    View.inflate(context, getLayoutId(), this)
  }

  open fun load(viewable: Uri): Unit = throw NotImplementedError("An operation is not implemented.")

  fun setOnErrorListener(onErrorListener: ErrorListener) {
    errorListener = onErrorListener
  }

  abstract fun getLayoutId() : Int

  abstract fun pause()

  open fun release() { /* Do nothing */ }

  interface ErrorListener {
    fun onError()
  }
}
