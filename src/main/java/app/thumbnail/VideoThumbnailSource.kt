/*
 * Provides thumbnails and metadata for videos read through Android's MediaMetadataRetriever.
 * isSupported asks the content resolver for the URI's MIME type. It falls back to the hinted
 * mimeType only when that query throws. getThumbnail grabs a frame and scales it through the
 * shared bitmap converter. getMetadata collects dimensions, bitrate and a formatted duration. Each
 * call creates its own retriever and releases it in a finally block, so no retriever state is
 * shared between calls.
 */
package app.thumbnail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import app.media.MediaType
import app.text.escape.DurationFormatter
import cloud.elnovik.treasure.App

/** A video thumbnail source. */
class VideoThumbnailSource(uri: Uri, private val mimeType: String?) : ThumbnailSource<HashMap<String, String>>(uri) {

    /**
     * These are the keys of the map that getMetadata returns.
     */
    private val heightKey = "Height"
    private val widthKey = "Width"
    private val bitrateKey = "Bitrate"
    private val durationKey = "Duration"

    /**
     * A null cursor, a missing column or a null value all throw, and that leads to the mimeType
     * fallback. An empty cursor returns false with no fallback.
     */
    override fun isSupported(): Boolean {
        return try {
            // The document provider (backing URI)
            val filePathColumn = arrayOf(MediaStore.MediaColumns.MIME_TYPE)
            @Suppress("UNCHECKED_CAST")
            val cursor = checkNotNull(
                App.instance.contentResolver.query(
                    uri, filePathColumn as Array<out String>, null, null, null
                )
            )

            // use is inline, so the non-local return false below still closes the cursor.
            cursor.use {
            if (cursor.moveToNext()) {
                val pathIndex = cursor.getColumnIndex(filePathColumn[0])
                checkNotNull(cursor.getString(pathIndex)).contains("video")
            } else {
                return false
            }
            }
        } catch (exception: Exception) {
            // Fall back to the hinted mime type.
            val mediaType =
                if (mimeType != null) MediaType.resolveType(mimeType, uri) else MediaType.UNSUPPORTED
            // A null hint counts as UNSUPPORTED, so the result is false.
            return mediaType == MediaType.VIDEO
        }
    }

    override fun getThumbnail(): Bitmap? {
        val mediaRetriever = MediaMetadataRetriever()
        return try {
            mediaRetriever.setDataSource(App.instance, uri)

            // A missing frame is turned into an exception, so the catch returns null and the
            // finally still releases the retriever.
            val frameAtTime = mediaRetriever.getFrameAtTime() ?: throw NullPointerException()
            val pngStream = bitmapConverter.toPngStream(frameAtTime)
            
            // Aspect Ratio.
            val options = BitmapFactory.Options()
            // This first pass only measures the frame, which consumes pngStream. That is why a
            // second stream is made for the real decode.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(pngStream, null, options)
            
            val mediaStream = bitmapConverter.toPngStream(frameAtTime)
            // The bounds in options, together with maxSize, set the scaled size of the returned
            // bitmap.
            bitmapConverter.decodeScaled(options, mediaStream, maxSize, 1, 90)
        } catch (exception: Exception) {
            null
        } finally {
            mediaRetriever.release()
        }
    }

    /**
     * Get the metadata from this source.
     *
     * If the metadata could not be read, an empty map will be returned.
     */
    internal fun getMetadata(): HashMap<String, String> {
        val mediaRetriever = MediaMetadataRetriever()
        return try {
            mediaRetriever.setDataSource(App.instance, uri)

            // A key with no value is stored as an empty string, so Height, Width and Bitrate are
            // always present once setDataSource succeeds.
            hashMapOf<String, String>().apply {
                // Height
                val height = mediaRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                ) ?: ""
                put(heightKey, height)

                // Width
                val width = mediaRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                ) ?: ""
                put(widthKey, width)

                // Bitrate
                val bitrate = mediaRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_BITRATE
                ) ?: ""
                put(bitrateKey, bitrate)

                // Get duration.
                val duration =
                    mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: ""
                // An empty or non-numeric duration fails in toLong, and then the Duration key is
                // left out. For example, "65000" is passed to timeMapper.format as 65000L.
                try {
                    val durationAsLong = duration.toLong()
                    val durationMapped = timeMapper.format(durationAsLong)
                    put(durationKey, durationMapped)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        } catch (exception: Exception) {
            // An empty map here means setDataSource or the extraction failed.
            hashMapOf()
        } finally {
            mediaRetriever.release()
        }
    }

    /** The lazily created time mapper, used to format the video's duration. */
    private val timeMapper by lazy(TimeMapperProvider)

    /** Initializer for [timeMapper]. */
    private object TimeMapperProvider : () -> DurationFormatter {
        // lazy calls this once, on the first access of timeMapper.
        override fun invoke(): DurationFormatter {
            return DurationFormatter()
        }
    }
}
