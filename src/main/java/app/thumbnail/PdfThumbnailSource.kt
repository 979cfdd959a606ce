package app.thumbnail

import android.graphics.Bitmap
import android.net.Uri
import cloud.elnovik.treasure.App
import com.shockwave.pdfium.PdfiumCore
import java.io.IOException

/** Generate a PDF thumbnail. */
class PdfThumbnailSource(uri: Uri) : ThumbnailSource<HashMap<String, String>>(uri) {

    /**
     * Matched as a substring of the MIME type, so any type containing "pdf" qualifies.
     */
    private val pdfMimeMarker = "pdf"
    private val authorKey = "Author"
    private val creationDateKey = "Creation_date"
    private val creatorKey = "Creator"
    private val keywordsKey = "Keywords"
    private val modDateKey = "Mod_date"
    private val producerKey = "Producer"
    private val subjectKey = "Subject"
    private val titleKey = "Title"
    private val mimeTypeColumn = "mime_type"

    override fun isSupported(): Boolean {
        return try {
            // The document provider (backing URI)
            val filePathColumn = arrayOf(mimeTypeColumn)
            @Suppress("UNCHECKED_CAST")
            val cursor = checkNotNull(
                App.instance.contentResolver.query(
                    uri, filePathColumn as Array<out String>, null, null, null
                )
            )

            // If this URI is a content provider URI, a cursor should exist.
            return cursor.use { if (cursor.moveToNext()) {
                // Obtain the type of file being provided.
                val pathIndex = cursor.getColumnIndex(filePathColumn[0])
                // A null MIME value also throws and ends in false.
                val uriAsString = checkNotNull(cursor.getString(pathIndex))

                uriAsString.contains(pdfMimeMarker)
            } else {
                // An empty cursor means the provider has no row for this URI.
                false
            } }
        } catch (exception: Exception) {
            return false
        }
    }

    override fun getThumbnail(): Bitmap? {
        return try {
            renderFirstPage(uri)
        } catch (exception: IOException) {
            null
        }
    }

    /**
     * Get the metadata from this source.
     *
     * If the metadata could not be read, null will be returned.
     */
    internal fun getMetadata(): HashMap<String, String>? {
        return try {
            // Opens the pdf Document
            val descriptor = App.instance.contentResolver.openFileDescriptor(uri, "r")
            val document = pdfiumCore.newDocument(descriptor, null)

            val metadata = try {
                pdfiumCore.getDocumentMeta(document)
            } finally {
                // Closing the document also closes its file descriptor.
                pdfiumCore.closeDocument(document)
            }

            // The keys are fixed, and each value is copied from the document metadata.
            hashMapOf(
                authorKey to metadata.author,
                creationDateKey to metadata.creationDate,
                creatorKey to metadata.creator,
                keywordsKey to metadata.keywords,
                modDateKey to metadata.modDate,
                producerKey to metadata.producer,
                subjectKey to metadata.subject,
                titleKey to metadata.title
            )
        } catch (exception: Exception) {
            // Any failure, such as an unreadable descriptor or a malformed document, yields null
            // rather than a partial map.
            null
        }
    }

    // Dependencies
    val pdfiumCore by lazy { PdfiumCore(App.instance.baseContext) }

    // Logic.
    /**
     * Render the first page of a PDF file.
     */
    private fun renderFirstPage(uri: Uri): Bitmap? {
        // Only page 0 is opened and rendered. Any exception returns null.
        return try {
            // Opens the pdf Document
            val descriptor = App.instance.contentResolver.openFileDescriptor(uri, "r")
            val document = pdfiumCore.newDocument(descriptor, null)

            // Opens the first page of the Document.
            pdfiumCore.openPage(document, 0)

            // Generates the thumbnail of the first page of the pdf document.
            val pageWidth = pdfiumCore.getPageWidthPoint(document, 0)
            val pageHeight = pdfiumCore.getPageHeightPoint(document, 0)
            // One pixel per point, scaled down so that the longer side is at most maxSize. An A4
            // page of 595×842 points gives a 282×400 bitmap.
            val scale = minOf(1f, maxSize.toFloat() / maxOf(pageWidth, pageHeight))
            val width = maxOf(1, (pageWidth * scale).toInt())
            val height = maxOf(1, (pageHeight * scale).toInt())
            val resultThumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            // Renders the pdf document as a bitmap image.
            pdfiumCore.renderPageBitmap(
                document,
                resultThumbnail,
                0,
                0,
                0,
                width,
                height,
                false
            )

            // Closes the pdf document.
            pdfiumCore.closeDocument(document)

            return resultThumbnail
        } catch (exception: Exception) {
            null
        }
    }
}
