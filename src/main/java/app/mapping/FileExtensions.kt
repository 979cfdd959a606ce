/*
 * Holds six lists of lowercase file extensions without a leading dot, one per category. Each list
 * is built on first read by a lazy delegate whose initializer is a shared ExtensionListFactory
 * selected by index. Some extensions belong to two lists; for example, mp4 and 3gp appear under
 * both audio and video, so these extensions do not identify one category on their own.
 */
package app.mapping

class FileExtensions {
    val extensionImage by lazy(ExtensionListFactory.imageFactory)

    val extensionArchive by lazy(ExtensionListFactory.archiveFactory)

    val extensionPdf by lazy(ExtensionListFactory.pdfFactory)

    val extensionDoc by lazy(ExtensionListFactory.docFactory)

    val extensionAudio by lazy(ExtensionListFactory.audioFactory)

    val extensionVideo by lazy(ExtensionListFactory.videoFactory)

    private class ExtensionListFactory private constructor(private val index: Int) : Function0<Array<String>> {
        override fun invoke(): Array<String> {
            // Index 0 is archive, 1 audio, 2 doc, 3 image, 4 pdf and 5 video, matching the
            // companion. Any other index throws, but only those six instances exist.
            when (index) {
                0 -> return arrayOf("jar", "war", "ear", "gzip", "gz", "7z", "rar", "zip", "dmg", "bz", "bz2", "bzip", "deb", "tgz", "iso", "rpm", "tar")
                1 -> return arrayOf("m3u", "3gp", "mid", "midi", "mp4", "mp3", "wav", "ram", "ra", "gaudio")
                2 -> return arrayOf("doc", "docx", "rtf", "xls", "xlsx", "ppt", "pptx", "vsd", "mdb", "azw", "epub", "prc", "txt", "json", "xml", "css", "csv", "md", "gdoc", "gdraw", "gform", "gslide", "gsheet")
                3 -> return arrayOf("bmp", "gif", "jpg", "jpeg", "png", "svg", "tiff", "tga", "psd", "ico", "wmf", "gphoto")
                4 -> return arrayOf("pdf")
                5 -> return arrayOf("3gp", "avi", "mp4", "mpg", "mpeg", "mpv", "mov", "qt", "qtif", "mxu", "m4u", "rv", "flv", "gvideo")
                else -> throw NullPointerException()
            }
        }

        companion object {
            val archiveFactory = ExtensionListFactory(0)

            val audioFactory = ExtensionListFactory(1)

            val docFactory = ExtensionListFactory(2)

            val imageFactory = ExtensionListFactory(3)

            val pdfFactory = ExtensionListFactory(4)

            val videoFactory = ExtensionListFactory(5)
        }
    }
}
