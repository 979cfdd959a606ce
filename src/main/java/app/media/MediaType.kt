/*
 * Classifies content as a MediaType from its MIME string, and falls back to reading the bytes
 * behind a Uri when the string is not recognised. resolveType checks lazily built MIME arrays in a
 * fixed order: text, PDF, TIFF, Office, image, video, then audio. The first array that contains
 * the exact string wins. If none match, FileTypes inspects the content through the application
 * context, looking for a supported image, a PDF signature at byte offset 0, or a video marker at
 * offset 4. MimeTypesSupplier instances serve as the lazy initializers, and each one produces the
 * array that its index selects.
 */
package app.media

import android.net.Uri
import cloud.elnovik.treasure.App

enum class MediaType(value: Int) {
    UNSUPPORTED(0),
    TEXT(1),
    IMAGE(2),
    VIDEO(3),
    PDF(4),
    MSOFFICE(5),
    TIFF(6),
    AUDIO(7);

    companion object {

        /**
         * lazy takes the supplier itself as its initializer, so each array is built once on first
         * access and then reused; the default lazy mode synchronizes that first build.
         */
        val supportedTextMimes by lazy(MimeTypesSupplier.TEXT)

        val supportedOfficeMimes by lazy(MimeTypesSupplier.OFFICE)

        val pdfMime by lazy(MimeTypesSupplier.PDF)

        private val tiffMime by lazy(MimeTypesSupplier.TIFF)

        val supportedImageMimes by lazy(MimeTypesSupplier.IMAGE)

        val supportedVideoMimes by lazy(MimeTypesSupplier.VIDEO)

        private val unsupportedAudioMimes by lazy(MimeTypesSupplier.AUDIO)

        /**
         * Matching uses Array.contains, so it is exact and case-sensitive, and "IMAGE/PNG" finds
         * no list and goes on to the content check. The order matters because the lists overlap:
         * "image/tiff" is in both the TIFF and image arrays, and since TIFF is tested first it
         * returns TIFF, never IMAGE.
         */
        fun resolveType(mime: String, uri: Uri): MediaType {
            if (mime in supportedTextMimes) {
                return TEXT
            }

            if (mime in pdfMime) {
                return PDF
            }

            if (mime in tiffMime) {
                return TIFF
            }

            if (mime in supportedOfficeMimes) {
                return MSOFFICE
            }

            if (mime in supportedImageMimes) {
                return IMAGE
            }

            if (mime in supportedVideoMimes) {
                return VIDEO
            }

            if (mime in unsupportedAudioMimes) {
                return AUDIO
            }

            try {
                val context = App.instance.applicationContext

                // The checks stop at the first match, so content that passes the image check is
                // never tested for the PDF or video markers; the last argument of each
                // matchesSignature call is the byte offset where that marker must appear.
                FileTypes.apply {
                    if (isSupportedImage(context, uri)) {
                        return IMAGE
                    } else if (matchesSignature(context, uri, pdfSignature, 0)) {
                        return PDF
                    } else if (matchesSignature(context, uri, ftypMarker, 4)) {
                        return VIDEO
                    }
                }

            } catch (e: Exception) {
                // content that cannot be inspected is treated as unsupported
            }

            return UNSUPPORTED
        }
    }

    /**
     * It is a function returning a MIME array, so it can be passed straight to lazy, and the
     * private constructor leaves the seven companion instances as the only ones, one for each
     * index from 0 to 6.
     */
    private class MimeTypesSupplier private constructor(private val index : kotlin.Int) : () -> kotlin.Array<String> {

        override fun invoke(): kotlin.Array<String> {
            // Each call builds a new array; only the lazy delegates in MediaType cache the result.
            return when (index) {
                0 -> {
                    arrayOf("application/pdf")
                }
                1 -> {
                    arrayOf("image/bmp",
                        "image/png",
                        "image/jpeg",
                        "image/gif",
                        "image/heif",
                        "image/heic",
                        "image/tiff",
                        "image/x-icon",
                        "image/x-nikon-nef",
                        "image/webp")
                }
                2 -> {
                    arrayOf("application/msword",
                        "application/vnd.ms-office",
                        "application/vnd.ms-powerpoint",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                }
                3 -> {
                    arrayOf("text/plain",
                        "text/xml",
                        "text/html",
                        "application/json",
                        "text/javascript",
                        "text/css",
                        "text/csv",
                        "text/calendar")
                }
                4 -> {
                    arrayOf("video/mpeg",
                        "video/3gpp",
                        "video/mp4",
                        "application/mp4",
                        "video/x-matroska")
                }
                5 -> {
                    arrayOf("image/tiff")
                }
                6 -> {
                    arrayOf("application/ogg",
                        "application/vnd.apple.mpegurl",
                        "audio/3gpp2",
                        "audio/3gpp",
                        "audio/aac",
                        "audio/adpcm",
                        "audio/ac3",
                        "audio/basic",
                        "audio/ogg",
                        "audio/opus",
                        "audio/midi",
                        "audio/mp4",
                        "audio/mpa",
                        "audio/mpeg",
                        "audio/vorbis",
                        "audio/webm",
                        "audio/wav",
                        "audio/x-aac",
                        "audio/x-aiff",
                        "audio/x-flac",
                        "audio/x-m4a",
                        "audio/x-matroska",
                        "audio/x-midi",
                        "audio/x-mpegurl",
                        "audio/x-ms-wax",
                        "audio/x-ms-wma",
                        "audio/x-pn-realaudio",
                        "audio/x-realaudio",
                        "audio/x-wav",
                        "application/vnd.google-apps.audio")
                }
                else -> {
                    // Reached only for an index outside 0 to 6, which none of the companion
                    // instances use.
                    throw NullPointerException()
                }
            }
        }

        /**
         * Each instance's index selects a branch of the when above, so an index here and its list
         * must be changed together.
         */
        companion object {
            val PDF: MimeTypesSupplier = MimeTypesSupplier(0)

            val IMAGE: MimeTypesSupplier = MimeTypesSupplier(1)

            val OFFICE: MimeTypesSupplier = MimeTypesSupplier(2)

            val TEXT: MimeTypesSupplier = MimeTypesSupplier(3)

            val VIDEO: MimeTypesSupplier = MimeTypesSupplier(4)

            val TIFF: MimeTypesSupplier = MimeTypesSupplier(5)

            val AUDIO: MimeTypesSupplier = MimeTypesSupplier(6)
        }
    }

}
