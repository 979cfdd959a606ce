/*
 * Maps a MIME type and a URI to a viewer built on the factory's context. Resolving the type is
 * left to MediaType. Each supported type gets a new viewer instance on every call.
 */
package cloud.elnovik.treasure.ui.view.fileviewer

import android.content.Context
import android.net.Uri
import app.media.MediaType
import app.video.BaseViewer
import app.video.ImageViewer
import app.video.PdfViewer
import app.video.TextViewer
import app.video.VideoViewer

class FileViewerFactory(val context: Context) {

    /**
     * TIFF files open in the image viewer. Any other unmatched media type throws, with the MIME
     * type in the message.
     */
    @Throws(UnsupportedFileException::class)
    fun createViewer(mimeType: String, uri: Uri): BaseViewer {
        // resolveType gets both arguments, so the URI can change the type that is chosen. Types
        // not listed here yield null, and the elvis turns that null into the exception.
        return when(MediaType.resolveType(mimeType, uri)) {
            MediaType.TEXT -> TextViewer(context)
            MediaType.IMAGE, MediaType.TIFF -> ImageViewer(context)
            MediaType.VIDEO -> VideoViewer(context)
            MediaType.PDF -> PdfViewer(context)
            else -> null
        } ?: throw UnsupportedFileException("$mimeType is unsupported")
    }

    /**
     * Being inner, each exception holds a reference to the factory that threw it.
     */
    inner class UnsupportedFileException(desc: String) : Exception(desc)

    companion object {
        /**
         * Volatile makes a write to instance from one thread visible to reads from other threads.
         */
        @Volatile
        var instance: FileViewerFactory? = null
    }
}
