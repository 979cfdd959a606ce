/*
 * Checks that a Uri is a supported image, then decodes it into a CustomImageView with the app's
 * shared Picasso instance.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.ui.view.fileviewer.viewers.CustomImageView
import app.media.FileTypes
import com.squareup.picasso.Picasso

/**
 * Image viewer
 */
class ImageViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  BaseViewer(context, attrs, defStyleAttr) {

  override fun getLayoutId(): Int {
    return R.layout.view_image_viewer
  }

  override fun pause() { /* Do nothing */ }

  override fun release() {
    // Allow the image to fit back into the view
    findViewById<CustomImageView>(R.id.viewer).fitImageToView()
  }

  override fun load(viewable: Uri) {
    if (!FileTypes.isSupportedImage(context, viewable)) {
      throw Exception("Unsupported format.")
    }
    val imageView = findViewById<CustomImageView>(R.id.viewer)
    // Width 500 with height 0 keeps the aspect ratio, and onlyScaleDown leaves smaller images
    // alone: 2000x1000 becomes 500x250, while 300x200 stays as it is.
    App.instance.picasso.load(viewable).resize(500, 0).onlyScaleDown().into(imageView)
  }
}
