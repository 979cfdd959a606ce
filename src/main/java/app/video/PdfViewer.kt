/*
 * Opens a Uri in a PDFView only when its bytes start with the PDF signature, starting on the first
 * page with vertical swiping.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import cloud.elnovik.treasure.R
import app.media.FileTypes
import com.github.barteksc.pdfviewer.PDFView

class PdfViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  BaseViewer(context, attrs, defStyleAttr) {

  override fun getLayoutId(): Int {
    return R.layout.view_pdf_viewer
  }

  override fun pause() { /* Do nothing */ }

  override fun load(viewable: Uri) {
    val viewer = findViewById<PDFView>(R.id.viewer)
    try {
      if (!FileTypes.matchesSignature(context, viewable, FileTypes.pdfSignature, 0)) {
        throw Exception("Unsupported format.")
      }
      // Clears any document loaded earlier so the same view can show a new file.
      viewer.recycle()
      viewer.fromUri(viewable)
        .defaultPage(0)
        .enableSwipe(true)
        .swipeHorizontal(false)
        .enableDoubletap(true)
        .load()
    } catch (t: Exception) {
      // Any failure, the signature check included, surfaces as this one generic exception.
      throw Exception("Unsupported format.")
    }
  }
}
