/*
 * Loads an image from a content URI as a bitmap whose larger side is scaled toward a target size,
 * rotated upright from its EXIF orientation, and round-tripped through JPEG compression at a
 * chosen quality. loadOriented opens the URI three times: decodeBounds reads only the dimensions,
 * an ExifInterface reads the orientation tag, and a third stream feeds the decode. scaleRotateTo
 * writes JPEG bytes to an output stream, and decodeScaled decodes those bytes back into the
 * returned Bitmap. The Options object from decodeBounds is reused and changed by the scaled
 * decode.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import cloud.elnovik.treasure.App

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

import kotlin.math.max

class ImageLoader {
    /**
     * 원본 이미지의 큰 쪽을 [targetSize]로 downsampling 한 비트맵을
     * 원본 이미지의 orientation에 맞게 회전한 뒤 [quality] 만큼 압축해서 로드합니다.
     */
    fun loadOriented(uri: Uri, targetSize: Int, quality: Int = 90): Bitmap {
        // inJustDecodeBounds 옵션으로 이미지 사이즈만 읽어서 적정 사이즈를 계산합니다.
        val bounds = decodeBounds(uri)
        val stream = openStream(uri)!!

        // 이미지의 orientation을 읽습니다.
        val exif = openStream(uri)!!.use { ExifInterface(it) }
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        // downsampling 된 이미지를 읽습니다.
        val output = decodeScaled(bounds, stream, targetSize, orientation, quality)
        stream.close()
        return output
    }

    /**
     * 적정 비율로 downsampling된 이미지를 읽어서 orientation에 맞게 회전하고 byte array로 압축합니다.
     */
    fun decodeScaled(bounds: BitmapFactory.Options, stream: InputStream, targetSize: Int, orientation: Int, quality: Int): Bitmap {
        val output = ByteArrayOutputStream()
        scaleRotateTo(bounds, stream, targetSize, output, orientation, quality)
        return BitmapFactory.decodeStream(ByteArrayInputStream(output.toByteArray()))
    }

    /**
     * Downsampling 된 이미지를 orientation에 맞게 회전하고 byte array로 압축합니다.
     */
    fun scaleRotateTo(bounds: BitmapFactory.Options, stream: InputStream, targetSize: Int, output: OutputStream, orientation: Int, quality: Int) {
        val angle: Float
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_180 -> angle = 180f
            ExifInterface.ORIENTATION_ROTATE_90 -> angle = 90f
            ExifInterface.ORIENTATION_ROTATE_270 -> angle = 270f
            else -> angle = 0f
        }
        val filter = Matrix()
        if (angle != 0f) {
            filter.preRotate(angle)
        }
        // The ratio is truncated to an integer. For a 6000x4000 photo and target 1000 it is 6.
        // Density 6000 exceeds 4000, so inSampleSize 4 gives 1500x1000, and inTargetDensity
        // 6000/6*4 = 4000 scales that by 4000/6000 to 1000x667. A 4000x3000 photo gives ratio 4,
        // inTargetDensity 1000 and 1000x750.
        val ratio = max(bounds.outWidth / targetSize.toFloat(), bounds.outHeight / targetSize.toFloat()).toInt()
        // Because of the truncation, anything under twice the target, such as 1500 pixels against
        // 1000, takes the full-size branch.
        if (ratio > 1) {
            // The options come from decodeBounds with inJustDecodeBounds still true; without
            // clearing it, this decode would return no bitmap.
            bounds.inJustDecodeBounds = false
            val density = max(bounds.outWidth, bounds.outHeight)
            bounds.inScaled = true
            bounds.inDensity = density
            // 4000 픽셀이 넘는 고해상도 사진은 inSampleSize, inTargetDensity 값을 키워줍니다.
            if (density > 4000) {
                bounds.inSampleSize = 4
                bounds.inTargetDensity = density / ratio * 4
            } else {
                bounds.inTargetDensity = density / ratio
            }
            BitmapFactory.decodeStream(stream, null, bounds)?.apply {
                val target = Bitmap.createBitmap(this, 0, 0, width, height, filter, true)
                target.compress(Bitmap.CompressFormat.JPEG, quality, output)
            }
        } else {
            BitmapFactory.decodeStream(stream)?.apply {
                val target = Bitmap.createBitmap(this, 0, 0, width, height, filter, true)
                target.compress(Bitmap.CompressFormat.JPEG, quality, output)
            }
        }
    }

    fun toPngStream(bitmap: Bitmap): InputStream {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)
        val byteArray = stream.toByteArray()
        return ByteArrayInputStream(byteArray)
    }

    fun openStream(uri: Uri): InputStream? {
        return App.instance.contentResolver.openInputStream(uri)
    }

    fun decodeBounds(uri: Uri): BitmapFactory.Options {
        val stream = openStream(uri)!!
        return BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            BitmapFactory.decodeStream(stream, null, this)
            stream.close()
        }
    }
}
