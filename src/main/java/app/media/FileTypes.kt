/*
 * Identifies content behind a URI by comparing its leading bytes against fixed signature arrays,
 * and keeps lookup tables for text extensions and MIME-type-to-extension pairs. isSupportedImage
 * chains matchesSignature calls. Each call opens its own stream from the context's content
 * resolver, reads a comparator-sized window at a given offset and closes it, so no stream state is
 * shared between checks. When no byte signature matches, a case-insensitive suffix test on the URI
 * path decides. The MIME table is built lazily on first use.
 */
package app.media

import android.content.Context
import android.net.Uri

object FileTypes {

    // image file signature
    val jpegSignature = byteArrayOf(0xFF.toByte(), 0xD8.toByte())                   // jpeg
    /**
     * Both byte orders are kept as separate four-byte arrays, so either kind of tiff header
     * matches at offset 0.
     */
    val tiffLittleEndianSignature = byteArrayOf(0x49,0x49,0x2A.toByte(),0x00)       // tiff
    val tiffBigEndianSignature = byteArrayOf(0x4D,0x4D,0,0x2A.toByte())             // tiff
    val pngSignature = byteArrayOf(
        0x89.toByte(),0x50,0x4E,0x47,0x0D,0x0A,0x1A,0x0A)                           // png
    val gifSignature = byteArrayOf(0x47,0x49,0x46)                                  // gif
    val bmpSignature = byteArrayOf(0x42,0x4D)                                       // bmp
    val pdfSignature = byteArrayOf(0x25, 0x50.toByte(), 0x44.toByte(), 0x46.toByte()) // pdf
    val icoSignature = byteArrayOf(0,0,0x01,0)                                      // ico
    /**
     * A riff header alone is shared by avi, wav and webp, so isSupportedImage accepts it only
     * together with webpMarker at offset 8. An avi or wav file passes the first check and fails
     * the second.
     */
    val riffSignature = byteArrayOf(0x52,0x49,0x46,0x46)                            // avi/wav/webp
    /**
     * All eight bytes must equal the file's first eight, so an ftyp-based file whose leading bytes
     * differ anywhere in this array is not accepted by this check.
     */
    val ftypBoxSignature = byteArrayOf(0,0,0,0x18,0x66.toUByte().toByte(),0x74,0x79,0x70) // mp4
    /**
     * Compared against the end of the URI path ignoring case, so a path ending in .HEIC also
     * counts. Reassigning it changes what isSupportedImage accepts.
     */
    var heicExtension = ".heic"                                                     // heic
    val ftypMarker = byteArrayOf(0x66,0x74,0x79,0x70)
    val webpMarker = byteArrayOf(0x57,0x45,0x42,0x50)                               // webp, at offset 8
    /**
     * A byte check passes only when the content resolver can open the URI. An unreadable URI can
     * still be accepted by its .heic path suffix.
     */
    fun isSupportedImage(context: Context, uri: Uri): Boolean{

        // The || chain stops at the first match, so later checks and their stream opens are
        // skipped. For a PNG file, the jpeg check reads two bytes and fails, then the png check
        // reads eight and matches, ending after two opens. A file matching nothing costs nine
        // opens, or ten if its riff header matches, before the path test.
        return matchesSignature(context, uri, jpegSignature, 0)
                || matchesSignature(context, uri, pngSignature, 0)
                || matchesSignature(context, uri, gifSignature, 0)
                || matchesSignature(context, uri, bmpSignature, 0)
                || matchesSignature(context, uri, ftypBoxSignature, 0)

                || matchesSignature(context, uri, tiffLittleEndianSignature, 0)
                || matchesSignature(context, uri, icoSignature, 0)
                || matchesSignature(context, uri, tiffBigEndianSignature, 0)

                || (matchesSignature(context, uri, riffSignature, 0)
                        && matchesSignature(context, uri, webpMarker, 8))
                || (uri.path?.endsWith(heicExtension, true) == true)
    }
    /**
     * Returns false when the resolver gives no stream, when reading throws, or when the bytes
     * differ. The offset is the file position of the first byte compared.
     */
    fun matchesSignature(context: Context, uri: Uri, comparator: ByteArray, offset: Int): Boolean {
        // Any exception from opening, skipping or reading is caught below, so callers get false
        // instead of an exception.
        try {
            val inputStream = context.contentResolver.openInputStream(uri)  ?: return false

            // Sized to the comparator, so contentEquals compares arrays of equal length; a
            // two-byte signature reads only two bytes.
            val buffer = ByteArray(comparator.size)

            // Skipping offset bytes makes the comparison start at that file position. For
            // webpMarker with offset 8, bytes 8 to 11 are compared; offset 0 compares from the
            // start.
            inputStream.skip(offset.toLong())
            inputStream.read(buffer, 0, comparator.size)
            inputStream.close()

            // True only when every buffer byte equals the comparator byte at the same index.
            return comparator.contentEquals(buffer)


        } catch (e: Exception) {
            // After the trace is printed, control falls through to the final return false.
            e.printStackTrace()
        }
        return false
    }

    /**
     * 텍스트 파일 확장자
     * .txt / .log / .htm / .html / .xml / .css / .csv
     * .php / .js / .json
     */
    val textExtension = listOf(".txt", ".log", ".htm", ".html",
        ".xml", ".css", ".csv", ".php", ".js", ".json")

    // mime type -> 확장자
    val mimeTypeMap by lazy {
        // Keys are MIME types and values are dotted extensions. Several types share one extension:
        // video/3gpp and audio/3gpp both map to .3gp, and the two 3gpp2 types both map to .3g2, so
        // the map cannot be inverted without losing entries. As a HashMap it has no defined
        // iteration order, and get returns null for any unlisted type. The lazy delegate builds it
        // on first access and by default synchronizes that build.
        hashMapOf(
            Pair("audio/aac",                                ".aac"),     // timed audio   - audio/*
            Pair("application/x-abiword",                    ".abw"),     // document      - application/*
            Pair("application/x-freearc",                    ".arc"),     // document
            Pair("video/x-msvideo",                          ".avi"),     // timed video
            Pair("application/vnd.amazon.ebook",             ".azw"),     // document
            Pair("application/pdf",                          ".pdf"),     // document
            Pair("image/bmp",                                ".bmp"),     // image
            Pair("application/x-bzip",                       ".bz"),      // document
            Pair("application/x-bzip2",                      ".bz2"),     // document
            Pair("application/x-csh",                        ".csh"),     // document
            Pair("text/css",                                 ".css"),
            Pair("text/csv",                                 ".csv"),
            Pair("application/msword",                       ".doc"),     // document
            Pair("application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx"), // document
            Pair("application/vnd.ms-fontobject",            ".eot"),  // font
            Pair("application/epub+zip",                     ".epub"),    // document
            Pair("application/gzip",                         ".gz"),
            Pair("image/gif",                                ".gif"),     // image
            Pair("text/html",                                ".html"),

            Pair("image/vnd.microsoft.icon",                 ".ico"),
            Pair("text/calendar",                            ".ics"),
            Pair("application/java-archive",                 ".jar"),
            Pair("text/javascript",                          ".js"),
            Pair("application/json",                         ".json"),
            Pair("audio/midi",                               ".mid"),     // timed audio	 - audio/*
            Pair("audio/x-midi",                             ".midi"),    // timed audio   - audio/*
            Pair("audio/mpeg",                               ".mp3"),     // timed audio   - audio/*
            Pair("video/mpeg",                               ".mpeg"),    // timed video   - video/*
            Pair("application/vnd.apple.installer+xml",      ".mpkg"),
            Pair("application/vnd.oasis.opendocument.presentation", ".odp"),// document
            Pair("application/vnd.oasis.opendocument.spreadsheet",  ".ods"), // document
            Pair("application/vnd.oasis.opendocument.text",  ".odt"),     // document
            Pair("audio/ogg",                                ".oga"),     // timed audio   - audio/*
            Pair("video/ogg",                                ".ogv"),     // timed video   - video/*
            Pair("application/ogg",                          ".ogx"),     // timed video   - video/*
            Pair("audio/opus",                               ".opus"),    // timed audio   - audio/*
            Pair("font/otf",                                 ".otf"),     // font
            Pair("image/png",                                ".png"),     // image
            Pair("application/x-httpd-php",                  ".php"),     // document
            Pair("application/vnd.ms-powerpoint",            ".ppt"),     // document
            Pair("application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx"), // document
            Pair("application/vnd.rar",                      ".rar"),     // document
            Pair("application/rtf",                          ".rtf"),     // document
            Pair("application/x-sh",                         ".sh"),      // document
            Pair("image/svg+xml",                             ".svg"),	// image
            Pair("application/x-tar",                         ".tar"),
            Pair("image/tiff",                                ".tif"),	// image
            Pair("video/mp2t",                                ".ts"), 	// timed video
            Pair("font/ttf",                                  ".ttf"),	// font
            Pair("text/plain",                                ".txt"),
            Pair("application/vnd.visio",                     ".vsd"), 	// document
            Pair("audio/wav",                                 ".wav"),	// timed audio   - audio/*
            Pair("audio/webm",                                ".weba"),	// timed audio   - audio/*
            Pair("video/webm",                                ".webm"),	// timed video   - video/*
            Pair("image/webp",                                ".webp"),	// image
            Pair("font/woff",                                 ".woff"),	// font
            Pair("font/woff2",                                ".woff2"),// font
            Pair("application/xhtml+xml",                     ".xhtml"),
            Pair("application/vnd.ms-excel",                  ".xls"),
            Pair("application/xml",                           ".xml"),
            Pair("application/vnd.mozilla.xul+xml",           ".xul"), 	// application/*
            Pair("application/zip",                           ".zip"),
            Pair("video/3gpp",                                ".3gp"),	//timed video		  video/*
            Pair("audio/3gpp",                                ".3gp"),	//timed audio		  audio/*
            Pair("video/3gpp2",                               ".3g2"),	//timed video		  video/*
            Pair("audio/3gpp2",                               ".3g2"), 	//timed audio		  audio/*
            Pair("application/x-7z-compressed",               ".7z"), 	// document
            Pair("image/jpeg",                                ".jpg")
        )
    }
}
