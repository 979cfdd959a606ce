package app.cloud.storage.files

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import app.util.StringUtils
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.sync.LocalFileSyncData
import cloud.elnovik.treasure.domain.model.storage.storage.FileData
import java.io.DataOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream

class FileStoreImpl(val context: Context) : FileStore {

    /**
     * Log tag passed to BaseView.log by clearDirectory.
     */
    val tag = "FilesHelperImpl"


    /**
     * Creates any missing parent directories under filesDir, sanitizes the name with
     * StringUtils.sanitizeFileName, then creates an empty file. createNewFile leaves an existing
     * file untouched, so repeating a name returns the URI of the existing file.
     */
    override fun createFile(path: String, fileName: String): Uri {

        val files = App.instance.filesDir

        var parent = File(files.path, path)

        if (!parent.exists()) {
            parent.mkdirs()
        }
        val name = StringUtils.sanitizeFileName(fileName)
        val file = File(parent, name)
        file.createNewFile()

        return Uri.fromFile(file)

    }


    /**
     * Returns the entry in filesDir/path with the smallest lastModified time, or null when the
     * directory is missing, empty or cannot be listed. LastModifiedComparator sorts ascending, so
     * index 0 is the oldest; subdirectories are candidates as well as files.
     */
    override fun getOldestFile(path: String): File? {

        val files = App.instance.filesDir

        var parent = File(files.path, path)
        if (parent.exists()) {

            val files = parent.listFiles()
            if (files == null || files.isEmpty()) {
                return null;
            }
            val list = files.sortedWith(LastModifiedComparator())
            val file = list.get(0)

            return file;

        }

        return null
    }


    /**
     * Streams bytes from sourceUri to targetUri in 1 KB chunks, closing both streams in finally
     * blocks even when copying throws. The !! makes a null stream from the resolver throw before
     * any bytes are copied.
     */
    override fun copyFile(sourceUri: Uri, targetUri: Uri) {
        val cin: InputStream = App.instance.contentResolver.openInputStream(sourceUri)!!
        try {
            val out: OutputStream = context.contentResolver.openOutputStream(targetUri)!!
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    // read returns -1 at end of stream, which ends the loop; each positive count
                    // writes only that many bytes from the buffer.
                    val read = cin.read(buffer)
                    if (read > 0)
                        out.write(buffer, 0, read)
                    else
                        break
                }
            } finally {
                out.close()
            }
        } finally {
            cin.close()
        }
    }

    /**
     * Clear files in internal storage
     */
    override fun clearDirectory(path: String) {

        BaseView.log(tag, "clearInternalDirectory()")
        val files = App.instance.filesDir


        val dir: File = File(files.path, path)
        // Deletes only direct children. File.delete fails on a non-empty subdirectory, so nested
        // content is left in place.
        if (dir.exists()) {
            BaseView.log(tag, "Clearing $path")
            for (f in dir.listFiles()) {

                BaseView.log(tag, "Purging " + f.name)
                f.delete()

            }

        }

    }

    override fun deleteFile(targetUri: Uri?) {
        if (targetUri == null) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            val file = File(targetUri.path);
            file.delete();

        } else {

            try {

                App.instance.contentResolver.delete(targetUri, null, null)
            }  catch (e: Exception) {

                e.printStackTrace()


            }



        }
    }

    /**
     * From Q on, clears IS_PENDING on a Downloads row created by insertDownload so other apps can
     * see it. Before Q, download files are plain files and nothing is updated.
     */
    override fun publishFile(uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Downloads.IS_PENDING, 0)
            App.instance.contentResolver.update(uri, values, null, null);
        }
    }

    /**
     * Encodes the text with Kotlin's default UTF-8 charset and delegates to writeBytes.
     */
    override fun writeToFile(fileUri: Uri, text: String) {

        val bytes = text.toByteArray()
        writeBytes(fileUri, bytes)

    }

    /**
     * Opens the target through the injected context's content resolver; use closes the stream
     * after writing, also when writing fails.
     */
    override fun writeBytes(uri: Uri, bytes: ByteArray) {
        try {

            DataOutputStream(context.contentResolver.openOutputStream(uri)).use { output ->
                output.write(bytes)
                output.flush()
            }
        } catch (e: java.lang.Exception) {
            // Write errors are printed and rethrown, so callers see a failed write.
            e.printStackTrace()
            throw e
        }
    }

    override fun findFileUri(dirName: String, fileName: String): Uri? {


        val dir = File(App.instance.filesDir.path, dirName)

        if (dir.isDirectory) {


            for (file in dir.listFiles()) {
                // Makes the child path relative to filesDir before recursing. For example, with
                // filesDir /data/files, the child /data/files/a/b becomes "/a/b", and
                // File("/data/files", "/a/b") resolves back to /data/files/a/b.
                val path =
                    if (file.path.startsWith(App.instance.filesDir.path)) {
                        file.path.substring(App.instance.filesDir.path.length)
                    } else {
                        file.path
                    }

                val uri = findFileUri(path, fileName);

                if (uri != null) {
                    return uri;
                }
            }

        } else if (dir.isFile) {


            // Matches by exact name, and only on files: a directory that has fileName as its name
            // is searched rather than returned.
            if (dir.name == fileName) {

                return Uri.fromFile(dir)

            }
        }


        return null;
    }



    /**
     * Returns 0 for a missing path. Otherwise it returns the recursive byte total from
     * directorySize, which for a plain file is just its length.
     */
    override fun getDirectorySize(path: String): Long {

        val files = App.instance.filesDir

        var parent = File(files.path, path)

        if (!parent.exists()) {
            return 0L
        }


        return directorySize(parent).toLong()

    }

    /**
     * Creates an empty file for download output and returns its URI, or null when a safe name
     * cannot be created. A trailing extension containing "treasure" is removed first, so
     * "photo.jpg.treasure" becomes "photo.jpg".
     */
    override fun createDownloadFile(mimeType: String, displayName: String): Uri? {

        var name = displayName;
        var extension =  displayName.split(".").last();
        // The lastIndexOf check covers names without a dot: split then returns the whole name,
        // which may contain "treasure" yet has no extension to strip.
        if (extension.contains("treasure") && displayName.lastIndexOf(".") >= 0) {
            name = displayName.substring(0, displayName.lastIndexOf("."))

        }
        val baseName = name

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            val externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!externalDir.exists()) {
                externalDir.mkdirs();
            }
            var id = 0;
            var dstPath = externalDir.absolutePath + "/" + name;
            var file = File(dstPath);
            // Returns null for names that resolve outside Downloads, such as ones containing
            // "../", by comparing canonical paths.
            if (!isInsideDirectory(externalDir, file)) {
                return null;
            }
            if(!file.exists()) {

                file.createNewFile();
                return Uri.fromFile(file);
            }

            // Prefix a counter until the name is free
            do {
                id++;
                // The counter always prefixes the stripped base name: if "a.jpg" exists, the loop
                // tries "(1) a.jpg", then "(2) a.jpg", until one is free.
                name = "(" + id + ") " + baseName;
                dstPath = externalDir.absolutePath + "/" + name;
                file = File(dstPath);

            } while (file.exists());

            // Checked again because the prefixed name forms a new path.
            if (!isInsideDirectory(externalDir, file)) {
                return null;
            }
            file.createNewFile();
            return Uri.fromFile(file);



        }

        // From Q on, a pending Downloads row is inserted and its stored display name is read back,
        // so the loop below can compare it with the requested name.
        var uri = insertDownload(mimeType, name);
        var testName = queryDisplayName(uri);

        // Retry with a counter until the stored display name contains the requested one
        var id = 0;
        // Elvis binds tighter than >=, so the test reads (indexOf ?: -1) >= 0 and a null stored
        // name also retries. The loop stops once the insert succeeded and the stored name contains
        // the requested one. Each rejected row is deleted before the next attempt.
        while(uri == null || !(testName?.indexOf(name) ?: -1 >= 0)) {
            if (uri != null) { deleteFile(uri); }
            id++;

            name = "(" + id + ") " + baseName;
            uri = insertDownload(mimeType, name);
            testName = queryDisplayName(uri);
        }

        // The returned row is still pending; publishFile must be called after writing so the
        // download becomes visible.
        return uri;

    }

    /**
     * Collects the distinct parent directories, each with a trailing slash, of all external image
     * and video entries. The set merges duplicates across both collections.
     */
    override fun getMediaPaths(): MutableList<String> {

        val paths = mutableSetOf<String>()

        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        paths.addAll(queryDataPaths(uri))

        val vUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        paths.addAll(queryDataPaths(vUri))


        return paths.toMutableList()
    }

    /**
     * fileUri must yield at least one row, because displayName and type are lateinit and are
     * assigned only from the first row. The timestamp and size stay 0 when no row is read.
     */
    override fun toFileData(fileUri: Uri): FileData {

        lateinit var displayName: String
        lateinit var type: String
        var ts : Long = 0
        var size : Long = 0

        val cursor = App.instance.contentResolver.query(fileUri, null, null, null, null, null)
        try {

            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                type = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE))
                ts = cursor.getLong(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED))
                size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE))
            }

        } finally {
            cursor!!.close()
        }

        return FileData(fileUri.toString(), displayName, type, size, ts);

    }

    /**
     * Lists external image entries first, then video entries, as LocalFileSyncData. Each
     * projection must keep the positional order queryMediaFiles reads: id, date modified, display
     * name, size, MIME type, data path.
     */
    override fun getMediaFiles(): MutableList<LocalFileSyncData> {

        val result = mutableListOf<LocalFileSyncData>()



        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        result.addAll(queryMediaFiles(uri, arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA)))

        val vUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        result.addAll(queryMediaFiles(vUri, arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA)))


        return result;
    }


    /**
     * Inserts a row into the external Downloads collection with IS_PENDING set to 1, keeping it
     * hidden until publishFile clears the flag. Returns whatever the resolver's insert returns,
     * which may be null. It is only called from the Q-or-later branch of createDownloadFile.
     */
    fun insertDownload(mimeType: String, displayName: String) : Uri? {

        val values = ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
        values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
        values.put(MediaStore.Downloads.IS_PENDING, 1);

        val resolver = App.instance.contentResolver;

        val uri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL);

        return resolver.insert(uri, values)

    }

    /**
     * True only for strictly nested paths. Appending the separator stops a sibling such as
     * /Download2/x from matching the base /Download, and the directory itself is rejected.
     */
    private fun isInsideDirectory(dir: File, file: File): Boolean {
        val base = dir.canonicalPath
        return file.canonicalPath.startsWith(base + File.separator)
    }

    // Drops everything after the last slash, keeping the slash
    fun stripPath(path: String): String {

        val start = path.lastIndexOf("/");
        var field = path;
        if (start != -1) {
            // Example: "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/", while a path without any slash
            // is returned unchanged.
            field = path.replaceRange(start + 1, path.length, "");
        }
        return field;
    }

    /**
     * Reads the DATA column of every row at uri and returns the set of their directories via
     * stripPath. Rows with a null path are skipped, and a null cursor yields an empty set. The
     * Images DATA constant is the shared MediaColumns data column, so it also works for video.
     */
    fun queryDataPaths(uri: Uri): Set<String> {

        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val paths = mutableSetOf<String>()
        val images = context.contentResolver.query(uri, projection, null, null, null)

        images?.let {

            while (images.moveToNext()) {

                val path = images.getString(images.getColumnIndex(projection[0]))
                path?.let {

                    paths.add(stripPath(it))
                }
            }

            images.close()

        }

        return paths;

    }

    /**
     * Returns the DISPLAY_NAME of the first row for uri. It returns null for a null uri, a null
     * cursor or a query with no rows, and the cursor is closed in finally.
     */
    fun queryDisplayName(uri: Uri?): String? {

        if (uri == null) {return null;}
        val projection = arrayOf(OpenableColumns.DISPLAY_NAME)
        val cursor = App.instance.contentResolver.query(uri, projection, null, null, null)
        try {

            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex(projection[0]))
            }

        } finally {
            cursor?.close()
        }

        return null;
    }

    /**
     * Sums file lengths recursively through subdirectories. For a non-directory it returns
     * File.length, which is 0 for a missing file.
     */
    fun directorySize( dir:File):Long  {

        if(dir.isDirectory) {
            var result:Long = 0;
            for (  fileSystemEntry:File in dir.listFiles())  {
                result+=directorySize(fileSystemEntry);
            };
            return result;
        } else {
            return dir.length();
        };
    }

    /**
     * Turns each MediaStore row into LocalFileSyncData, with a content URI made from the
     * collection URI plus the row id. Columns are read by position in projection. Rows with size 0
     * or a null id, name, MIME type or path are skipped, and the stored path is the directory from
     * stripPath.
     */
    fun queryMediaFiles(uri: Uri, projection: Array<String>): MutableList<LocalFileSyncData> {

        val result = mutableListOf<LocalFileSyncData>()

        val cursor = App.instance.contentResolver.query(uri, projection, null, null, null)
        cursor?.let {

            while (it.moveToNext()) {

                val id = it.getString(it.getColumnIndex(projection[0]))
                // MediaStore DATE_MODIFIED is expressed in seconds since the epoch, not
                // milliseconds.
                val date = it.getLong(it.getColumnIndex(projection[1]))
                val displayName = it.getString(it.getColumnIndex(projection[2]))
                val size = it.getLong(it.getColumnIndex(projection[3]))
                val mimeType = it.getString(it.getColumnIndex(projection[4]))
                val path = it.getString(it.getColumnIndex(projection[5]))

                val itemUri = Uri.withAppendedPath(uri, id)

                if (size != 0L && id != null && displayName != null && mimeType != null && path != null) {

                    val file = LocalFileSyncData(
                        id,
                        date,
                        displayName,
                        itemUri,
                        size,
                        mimeType,
                        stripPath(path)
                    )
                    result.add(file)
                }

            }

            it.close()

        }

        return result;

    }


}
