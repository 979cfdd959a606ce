/*
 * Maps a MIME type string to a drawable resource id for its file category, using nine lazily built
 * lists of MIME types. Each icon method tests the type against the lists in a fixed order (image,
 * archive, pdf, doc, excel, powerpoint, audio, video) and returns the icon of the first list that
 * contains it, or else a generic file icon. getFileIcon picks between a secured and an unsecured
 * icon set by FileType, getFileIconBySecured turns a boolean into that FileType, and
 * getUnsecuredIcon returns the large unsecured variants. The lists are filled by a private factory
 * whose index selects the array.
 */
package app.mapping

import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.FileType

class MimeTypeResolver {
    /**
     * Matching is exact, case-sensitive string equality, so "IMAGE/PNG" or "text/plain;
     * charset=utf-8" fall through to ic_file_unsecured_big. A null type matches no list and gets
     * that generic icon as well.
     */
    fun getUnsecuredIcon(mimeType: String?): Int {
        return when {
            mimeType in mimeTypesImage -> R.drawable.ic_image_unsecured_big
            mimeType in mimeTypesArchive -> R.drawable.ic_archive_unsecured_big
            mimeType in mimeTypesPdf -> R.drawable.ic_pdf_unsecured_big
            mimeType in mimeTypesDoc -> R.drawable.ic_doc_unsecured_big
            mimeType in mimeTypeExcel -> R.drawable.ic_excel_unsecured_big
            mimeType in mimeTypePowerpoint -> R.drawable.ic_ppt_unsecured_big
            mimeType in mimeTypesAudio -> R.drawable.ic_audio_unsecured_big
            mimeType in mimeTypesVideo -> R.drawable.ic_video_unsecured_big
            else -> R.drawable.ic_file_unsecured_big
        }
    }

    /**
     * Uses the same category order and matching rules as getUnsecuredIcon, choosing only between
     * the secured and the unsecured normal-size icon sets.
     */
    fun getFileIcon(mimeType: String?, fileType: FileType): Int {
        return when {
            // Compared by reference: only FILE_T_CLOUD picks the secured set, and any other
            // FileType value falls to the unsecured branch. For example, "application/pdf" with
            // FILE_T_CLOUD gives ic_pdf_secured and otherwise gives ic_pdf_unsecured.
            fileType === FileType.FILE_T_CLOUD -> when {
                mimeType in mimeTypesImage -> R.drawable.ic_image_secured
                mimeType in mimeTypesArchive -> R.drawable.ic_archive_secured
                mimeType in mimeTypesPdf -> R.drawable.ic_pdf_secured
                mimeType in mimeTypesDoc -> R.drawable.ic_doc_secured
                mimeType in mimeTypeExcel -> R.drawable.ic_excel_secured
                mimeType in mimeTypePowerpoint -> R.drawable.ic_ppt_secured
                mimeType in mimeTypesAudio -> R.drawable.ic_audio_secured
                mimeType in mimeTypesVideo -> R.drawable.ic_video_secured
                else -> R.drawable.ic_file_secured
            }
            else -> when {
                // The first matching branch wins, so if a type were listed under two categories,
                // the earlier branch would decide its icon.
                mimeType in mimeTypesImage -> R.drawable.ic_image_unsecured
                mimeType in mimeTypesArchive -> R.drawable.ic_archive_unsecured
                mimeType in mimeTypesPdf -> R.drawable.ic_pdf_unsecured
                mimeType in mimeTypesDoc -> R.drawable.ic_doc_unsecured
                mimeType in mimeTypeExcel -> R.drawable.ic_excel_unsecured
                mimeType in mimeTypePowerpoint -> R.drawable.ic_ppt_unsecured
                mimeType in mimeTypesAudio -> R.drawable.ic_audio_unsecured
                mimeType in mimeTypesVideo -> R.drawable.ic_video_unsecured
                else -> R.drawable.ic_file_unsecured
            }
        }
    }

    /**
     * Converts the flag to a FileType: true selects FILE_T_CLOUD and so the secured icons, and
     * false selects FILE_DEF.
     */
    fun getFileIconBySecured(mimeType: String?, isSecured: Boolean): Int {
        return getFileIcon(
            mimeType, if (isSecured) FileType.FILE_T_CLOUD
            else FileType.FILE_DEF
        )
    }

    /**
     * Each list is built on first read by a synchronized lazy delegate and cached for the life of
     * this resolver. The returned arrays are mutable, so writing into one changes later lookups on
     * this instance.
     */
    val mimeTypesImage by lazy(MimeTypeListFactory.imageFactory)

    val mimeTypesArchive by lazy(MimeTypeListFactory.archiveFactory)

    val mimeTypesPdf by lazy(MimeTypeListFactory.pdfFactory)

    val mimeTypeExcel by lazy(MimeTypeListFactory.excelFactory)

    val mimeTypePowerpoint by lazy(MimeTypeListFactory.powerpointFactory)

    val mimeTypesDoc by lazy(MimeTypeListFactory.docFactory)

    val mimeTypesGDrive by lazy(MimeTypeListFactory.gdriveFactory)

    val mimeTypesAudio by lazy(MimeTypeListFactory.audioFactory)

    val mimeTypesVideo by lazy(MimeTypeListFactory.videoFactory)

    /**
     * A function object whose invoke builds a fresh array on each call. The companion holds one
     * instance per category, shared by all resolvers, and each lazy delegate calls it once.
     */
    private class MimeTypeListFactory private constructor(index: Int) : () -> Array<String> {
        private val index: Int

        init {
            this.index = index
        }

        override fun invoke(): Array<String> {
            // Index 0 is excel, 1 powerpoint, 2 archive, 3 audio, 4 doc, 5 gdrive, 6 image, 7 pdf
            // and 8 video, matching the companion. Any other index throws NullPointerException,
            // which cannot happen because the private constructor is only called there.
            return when (index) {
                0 -> arrayOf(
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "application/vnd.oasis.opendocument.spreadsheet",
                    "application/vnd.ms-excel"
                )
                1 -> arrayOf(
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "application/vnd.oasis.opendocument.presentation"
                )
                // Holds both current and legacy names for the same formats, such as
                // application/zip and application/x-zip-compressed, so each variant maps to the
                // archive icon.
                2 -> arrayOf(
                    "application/java-archive",
                    "application/gzip",
                    "application/rar",
                    "application/vnd.rar",
                    "application/zip",
                    "application/x-7z-compressed",
                    "application/x-ace-compressed",
                    "application/x-apple-diskimage",
                    "application/x-bzip",
                    "application/x-bzip2",
                    "application/x-debian-package",
                    "application/x-freearc",
                    "application/x-gzip",
                    "application/x-iso9660-image",
                    "application/x-rar-compressed",
                    "application/x-redhat-package-manager",
                    "application/x-tar",
                    "application/x-zip-compressed"
                )
                // application/ogg and application/vnd.apple.mpegurl sit here, so they get the
                // audio icon even though video/ogg and video/vnd.mpegurl are in the video list.
                3 -> arrayOf(
                    "application/ogg",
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
                    "application/vnd.google-apps.audio"
                )
                // Besides word-processing types, this list holds ebooks, plain-text formats and
                // five Google Apps types. Because doc is tested before excel and powerpoint, the
                // Google presentation and spreadsheet types show the doc icon.
                4 -> arrayOf(
                    "application/msword",
                    "application/x-abiword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.oasis.opendocument.text",
                    "application/rtf",
                    "application/vnd.oasis.opendocument.graphics",
                    "application/vnd.visio",
                    "application/vnd.ms-access",
                    "application/vnd.amazon.ebook",
                    "application/epub+zip",
                    "application/x-mobipocket-ebook",
                    "text/plain",
                    "text/json",
                    "text/xml",
                    "text/css",
                    "text/csv",
                    "text/markdown",
                    "application/vnd.google-apps.document",
                    "application/vnd.google-apps.drawing",
                    "application/vnd.google-apps.form",
                    "application/vnd.google-apps.presentation",
                    "application/vnd.google-apps.spreadsheet"
                )
                // Holds the same five entries that end the doc list. The icon methods never read
                // this list, so these types resolve through doc.
                5 -> arrayOf(
                    "application/vnd.google-apps.document",
                    "application/vnd.google-apps.drawing",
                    "application/vnd.google-apps.form",
                    "application/vnd.google-apps.presentation",
                    "application/vnd.google-apps.spreadsheet"
                )
                // Includes application/vnd.google-apps.photo, so that type gets the image icon
                // despite its application prefix.
                6 -> arrayOf(
                    "image/bmp",
                    "image/gif",
                    "image/jpg",
                    "image/jpeg",
                    "image/png",
                    "image/svg+xml",
                    "image/tiff",
                    "image/tiff-fx",
                    "image/vnd.adobe.photoshop",
                    "image/vnd.djvu",
                    "image/vnd.microsoft.icon",
                    "image/vnd.wap.wbmp",
                    "image/vnd.xiff",
                    "image/webp",
                    "image/wmf",
                    "image/x-3ds",
                    "image/x-cmu-raster",
                    "image/x-cmx",
                    "image/x-freehand",
                    "image/x-icon",
                    "image/x-jng",
                    "image/x-mrsid-image",
                    "image/x-ms-bmp",
                    "image/x-pcx",
                    "image/x-pict",
                    "image/x-portable-anymap",
                    "image/x-portable-bitmap",
                    "image/x-portable-graymap",
                    "image/x-portable-pixmap",
                    "image/x-rgb",
                    "image/x-tga",
                    "image/x-xbitmap",
                    "image/x-xpixmap",
                    "image/x-xwindowdump",
                    "application/vnd.google-apps.photo"
                )
                7 -> arrayOf("application/pdf")
                // video/3gpp is here while audio/3gpp is in the audio list, so the category of a
                // 3gpp file follows its top-level type.
                8 -> arrayOf(
                    "video/3gpp-tt",
                    "video/3gpp2",
                    "video/3gpp",
                    "video/avi",
                    "video/jpeg",
                    "video/h261",
                    "video/h263",
                    "video/h264",
                    "video/h265",
                    "video/mj2",
                    "video/mp1s",
                    "video/mp2t",
                    "video/mp2p",
                    "video/mp4",
                    "video/mpeg",
                    "video/mpv",
                    "video/ms-asf",
                    "video/msvideo",
                    "video/nv",
                    "video/ogg",
                    "video/quicktime",
                    "video/vnd.mpegurl",
                    "video/vnd.rn-realvideo",
                    "video/webm",
                    "video/x-dv",
                    "video/x-f4v",
                    "video/x-fli",
                    "video/x-flv",
                    "video/x-motion-jpeg",
                    "video/x-matroska",
                    "video/x-m4v",
                    "video/x-mng",
                    "video/x-mpeg",
                    "video/x-mpeq2a",
                    "video/x-ms-asf",
                    "video/x-ms-vob",
                    "video/x-ms-wm",
                    "video/x-ms-wmv",
                    "video/x-ms-wmx",
                    "video/x-ms-wvx",
                    "video/x-msvideo",
                    "video/x-sgi-movie",
                    "video/x-smv",
                    "application/vnd.google-apps.video"
                )
                else -> throw NullPointerException()
            }
        }

        companion object {
            /**
             * Each constructor argument must match its branch in invoke; changing one requires
             * changing the other.
             */
            val excelFactory = MimeTypeListFactory(0)

            val powerpointFactory = MimeTypeListFactory(1)

            val archiveFactory = MimeTypeListFactory(2)

            val audioFactory = MimeTypeListFactory(3)

            val docFactory = MimeTypeListFactory(4)

            val gdriveFactory = MimeTypeListFactory(5)

            val imageFactory = MimeTypeListFactory(6)

            val pdfFactory = MimeTypeListFactory(7)

            val videoFactory = MimeTypeListFactory(8)
        }
    }
}
