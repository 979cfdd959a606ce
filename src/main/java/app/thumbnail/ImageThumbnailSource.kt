package app.thumbnail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import cloud.elnovik.treasure.App
import java.io.IOException
import java.io.InputStream

/**
 * An image source.
 *
 * @param uri The uri where the image exists.
 */
class ImageThumbnailSource(uri: Uri) : ThumbnailSource<com.drew.metadata.Metadata>(uri) {

    override fun isSupported(): Boolean {
        val contentResolver = App.instance.contentResolver

        var inputStream: InputStream? = null

        return try {
            // A null stream means the URI cannot be opened, so the source is unsupported.
            inputStream = contentResolver.openInputStream(uri) ?: return false
            val bitmapOptions = BitmapFactory.Options().apply {
                // Only the header is read. This fills outWidth and outHeight without allocating
                // pixels.
                inJustDecodeBounds = true
            }

            BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
            // A failed decode leaves both sizes at -1. A 1-pixel-wide or 1-pixel-high image is
            // rejected as well.
            bitmapOptions.outWidth > 1 && bitmapOptions.outHeight > 1
        } catch (exception: IOException) {
            exception.printStackTrace()

            false
        } finally {
            // Runs on every path, including the early return above.
            inputStream?.close()
        }
    }

    override fun getThumbnail(): Bitmap? {
        return try {
            bitmapConverter.loadOriented(uri, maxSize)
        } catch (exception: IOException) {
            null
        }
    }

    /**
     * Read the [com.drew.metadata.Metadata] data of the image.
     *
     * @return The data read from the image. If the source could not be read, null will be
     *         returned.
     */
    fun loadImage(): com.drew.metadata.Metadata? {
        return try {
            val inputStream = App.instance.contentResolver.openInputStream(uri)

            inputStream.use { com.drew.imaging.ImageMetadataReader.readMetadata(it) }
        } catch (exception: Exception) {
            null
        }
    }
}
