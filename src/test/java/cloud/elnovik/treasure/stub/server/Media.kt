package cloud.elnovik.treasure.stub.server

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import cloud.elnovik.treasure.App
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/**
 * The device's MediaStore (a host part Robolectric lacks), in memory: the camera's photos the app lists and
 * reads, and the Downloads entries it writes. [install] puts it in place for the running app.
 */
class MediaStandIn : ContentProvider() {
    /** Photos in the camera folder: name and bytes. */
    val photos = mutableListOf<Pair<String, ByteArray>>()
    /** Entries the app made: display name and what it wrote. */
    val written = LinkedHashMap<Uri, Pair<String, ByteArrayOutputStream>>()

    override fun onCreate() = true

    /** Adds a photo taken by the camera: listed from now on, readable at its uri. */
    fun takePhoto(name: String, bytes: ByteArray) {
        photos += name to bytes
        shadowOf(App.instance.contentResolver).registerInputStreamSupplier(
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "${photos.size}")) { bytes.inputStream() }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        if (uri in written) MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(written.getValue(uri).first)) }
        else MatrixCursor(projection).apply {
            if (uri != MediaStore.Images.Media.EXTERNAL_CONTENT_URI) return@apply
            photos.forEachIndexed { i, (name, bytes) ->
                addRow(projection!!.map {
                    when (it) {
                        MediaStore.MediaColumns._ID -> "${i + 1}"
                        MediaStore.MediaColumns.DATE_MODIFIED -> 1_700_000_000L + i
                        MediaStore.MediaColumns.DISPLAY_NAME -> name
                        MediaStore.MediaColumns.SIZE -> bytes.size.toLong()
                        MediaStore.MediaColumns.MIME_TYPE -> "image/jpeg"
                        MediaStore.MediaColumns.DATA -> CAMERA + name
                        else -> null
                    }
                }.toTypedArray())
            }
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "${written.size + 1}").also {
        val out = ByteArrayOutputStream()
        written[it] = values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) to out
        // the content the app writes to the entry (a descriptor can't be closed on this JVM)
        shadowOf(App.instance.contentResolver).registerOutputStreamSupplier(it) { out }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 1
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (written.remove(uri) != null) 1 else 0
    override fun getType(uri: Uri): String? = null

    /** The bytes written to the entry named [name]. */
    fun download(name: String): ByteArray? = written.values.lastOrNull { it.first == name }?.second?.toByteArray()

    companion object {
        const val CAMERA = "/storage/emulated/0/DCIM/Camera/"

        fun install(): MediaStandIn = Robolectric.setupContentProvider(MediaStandIn::class.java, MediaStore.AUTHORITY)
    }
}
