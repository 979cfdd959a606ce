package app.thumbnail

import android.net.Uri

/** A thumbnail source factory. */
class ThumbnailSourceFactory {

    /**
     * Create a thumbnail source.
     *
     * If the source can not be determined, will return a null reference.
     *
     * @param uri The URI to create a source on.
     * @param mimeType The possible hinted mimeType passed to this factory. It is used by the
     *                 video source when the type can not be queried from the [uri].
     */
    fun createSource(uri: Uri, mimeType: String?): ThumbnailSource<*>? {
        // The first source whose isSupported passes wins, so video goes before image and PDF. Each
        // check queries or opens the URI again.
        val videoSource = VideoThumbnailSource(uri, mimeType)
        if (videoSource.isSupported()) return videoSource

        val imageSource = ImageThumbnailSource(uri)
        if (imageSource.isSupported()) return imageSource

        val pdfSource = PdfThumbnailSource(uri)
        if (pdfSource.isSupported()) return pdfSource

        return null
    }
}
