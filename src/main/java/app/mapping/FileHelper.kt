/*
 * Shared base for mapping helpers. It turns file names, type strings, byte sizes and URLs into
 * display or MIME values, and holds lazily created resolvers for subclasses.
 */
package app.mapping

import android.webkit.MimeTypeMap
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.FileType
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

open class FileHelper {

	private val mimeTypesMapper by lazy { MimeTypeResolver() }
	private val providerMapper by lazy { ProviderMapper() }

	/**
	 * Takes the text from the first dot, so "a.tar.gz" gives ".tar.gz"; with no dot, substring(-1)
	 * throws and the localized unknown text is returned.
	 */
	fun extractExtension(fileName: String): String {
		return try {
			fileName.substring(fileName.indexOf("."))
		} catch (ignore: Exception) {
			App.instance.getString(R.string.unknown)
		}
	}

	fun toFileType(fileType: String): FileType =
		if (fileType == "tcloud_file") {
			FileType.FILE_T_CLOUD
		} else {
			FileType.FILE_DEF
		}

	/**
	 * 1536 gives digitGroups 1, so "1.5 kB".
	 */
	fun formatSize(size: Long): String {
		if (size <= 0) return "0"
		val units = arrayOf("B", "kB", "MB", "GB", "TB")
		val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
		return DecimalFormat("#,##0.##").format(size / 1024.0.pow(digitGroups.toDouble()))
			.toString() + " " + units[digitGroups]

	}

	fun getMimeType(url: String): String = MimeTypeMap.getFileExtensionFromUrl(url)
		?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
		?: "*/*"




	fun getMimeTypesMapper2() =
			mimeTypesMapper

	fun getProviderMapper2() =
			providerMapper

}
