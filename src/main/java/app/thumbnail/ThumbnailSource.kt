package app.thumbnail

import android.graphics.Bitmap
import android.net.Uri
import app.media.ImageLoader

/**
 * A thumbnail source.
 *
 * This is a class abstraction to obtain a thumbnail from a [uri].
 *
 * @param uri The uri where the source docs exist.
 */
abstract class ThumbnailSource<T>(protected val uri: Uri) {

    /**
     * Determine if a source is supported.
     *
     * @return Return true if this source is supported. Otherwise, false.
     */
    abstract fun isSupported(): Boolean

    /**
     * Obtain a thumbnail from the available source.
     *
     * @return If the backing source is supported, will return a valid bitmap. Otherwise, null
     *         may be returned.
     */
    abstract fun getThumbnail(): Bitmap?

    /** The max size of the thumbnail. */
    protected val maxSize = 400

    /** The lazily created bitmap converter. */
    protected val bitmapConverter: ImageLoader by lazy(BitmapConverterProvider)

    /** A lambda that creates the bitmap converter. */
    private object BitmapConverterProvider : () -> ImageLoader {
        // Runs at most once per source, on first access to bitmapConverter. Sources that never
        // render never build a converter.
        override fun invoke(): ImageLoader {
            return ImageLoader()
        }
    }
}
