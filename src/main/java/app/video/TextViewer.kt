/*
 * Shows a text file in a RecyclerView, with one TextView per chunk of lines. load reads the Uri on
 * an IO coroutine and, after each chunk, posts a copy of the chunks so far to the main thread,
 * where the adapter's list is replaced and only the new tail is announced as inserted.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cloud.elnovik.treasure.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseViewer(context, attrs, defStyleAttr) {

  val maxLinesPerChunk = 50

  override fun pause() { /* Do nothing */ }

  override fun getLayoutId(): Int {
    return R.layout.view_text_viewer
  }

  override fun load(viewable: Uri) {
    val viewer = findViewById<RecyclerView>(R.id.viewer)
    val chunks = arrayListOf<String>()
    viewer.adapter = TextViewerAdapter(chunks)
    viewer.layoutManager = LinearLayoutManager(context)

    // Swaps in the newer, longer list and notifies only the added range: with 2 chunks shown and a
    // snapshot of 3, it inserts 1 item at position 2.
    val onFileTextLoaded: (chunks: java.util.ArrayList<String>) -> Unit = { lines ->
      val adapter = viewer.adapter as TextViewerAdapter
      val oldSize = adapter.chunks.size
      adapter.chunks = lines
      adapter.notifyItemRangeInserted(oldSize, lines.size - oldSize)
    }
    // The empty handler drops any exception from opening or reading, so a failed load leaves the
    // list empty instead of crashing.
    CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }).launch {
      val loadedChunks = arrayListOf<String>()
      context.contentResolver.openInputStream(viewable)?.bufferedReader()?.use {
        var chunkLength = 0
        var chunk = StringBuilder()
        it.lineSequence().forEach { line ->
          chunkLength++
          chunk.append("$line\n")

          // The counter is checked after appending, so each full chunk holds 51 lines, not 50.
          if (chunkLength > maxLinesPerChunk) {
            chunkLength = 0
            loadedChunks.add(chunk.toString())
            chunk = java.lang.StringBuilder()
            // A copy is handed over because loadedChunks keeps growing on the IO thread while the
            // main thread uses the list.
            val snapshot = ArrayList(loadedChunks)
            CoroutineScope(Dispatchers.Main).launch { onFileTextLoaded(snapshot) }
          }
          Thread.sleep(10)
        }
        // Adds the remaining lines, which is an empty string when the line count is an exact
        // multiple of 51.
        loadedChunks.add(chunk.toString())
        val snapshot = ArrayList(loadedChunks)
        CoroutineScope(Dispatchers.Main).launch { onFileTextLoaded(snapshot) }
      }
    }
    setPadding(40, 40, 40, 40)
  }

  inner class TextViewerAdapter(var chunks: ArrayList<String>): RecyclerView.Adapter<TextViewerAdapter.TextHolder>() {

    inner class TextHolder(val textView: TextView): RecyclerView.ViewHolder(textView)

    override fun getItemCount(): Int { return chunks.size }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
      val textView = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        )
      }
      return TextHolder(textView)
    }

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
      holder.textView.text = chunks[position]
    }
  }
}
