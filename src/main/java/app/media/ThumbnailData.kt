/*
 * Holds the sizes, colors and padlock bitmap that BitmapBorderTransformation draws with.
 */
package app.media

import android.graphics.Bitmap

data class ThumbnailData(
    val borderSize: Int,
    val borderOutSize: Int,
    val cornerRadius: Int,
    val colorBorder: Int,
    val colorBorderOut: Int,
    val padding: Int,
    val padlockSize: Int,
    val padlockBitmap: Bitmap
)
