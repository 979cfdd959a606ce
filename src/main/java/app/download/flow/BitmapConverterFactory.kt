/*
 * Lazy initializer that builds a fresh ImageLoader on every invocation.
 */
package app.download.flow

import app.media.ImageLoader

internal object BitmapConverterFactory : () -> ImageLoader {
    override fun invoke(): ImageLoader = ImageLoader()
}
