/*
 * Replaces an image request's response with a decoded thumbnail. The request is sent again with
 * the stored token, the JSON body is parsed into MediaPreviewResponse, and PreviewDecoder decrypts
 * the preview with keys unwrapped by ElnovikKeyCipher. The result reaches the caller as a PNG in a
 * new 200 response.
 */
package app.media

import android.graphics.Bitmap
import app.keys.ElnovikKeyCipher
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.media.MediaPreviewResponse
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import media.metadata.PreviewDecoder
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class MockThumbnailInterceptor : Interceptor {
    private val decryptor = PreviewDecoder()
    private val keyEncoder = ElnovikKeyCipher()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val dataManager = App.instance.dataManager

        // Only URL, method and body are carried over; other headers of the incoming request are
        // dropped.
        val mockRequest = Request.Builder().apply {
            url(request.url()).method(request.method(), request.body())
            addHeader("Authorization", dataManager.getTokenInfo())
        }.build()

        val response = chain.proceed(mockRequest)
        val body = if (response.isSuccessful) {
            response.body()!!
        } else {
            response.close()
            throw IllegalArgumentException()
        }

        val jsonWithPreview = body.use {
            Gson().fromJson(
                it.charStream(),
                MediaPreviewResponse::class.java
            )
        }

        // URLs containing shared also need the RSA key; either way a null thumbnail ends the call
        // with IllegalArgumentException.
        val previewDecoded = if (request.url().toString().contains("shared")) {
            val decryptedMasterKey = keyEncoder.decryptResult(dataManager.getMasterKey()!!)
            val decryptedRsaKey = keyEncoder.decryptResult(dataManager.getRsaKey()!!)
            decryptor.decodePreview(jsonWithPreview, decryptedMasterKey, decryptedRsaKey)
        } else {
            val decryptedMasterKey = keyEncoder.decryptResult(dataManager.getMasterKey()!!)
            decryptor.decodePreview(jsonWithPreview, decryptedMasterKey, null)
        }.decryptedThumbnail ?: throw IllegalArgumentException()

        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        previewDecoded.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val byteArray = baos.toByteArray()

        val mediaType = MediaType.parse("image/png")
        val responseBody = ResponseBody.create(mediaType, byteArray)
        // The protocol is copied from the real response; the code is fixed at 200 because a failed
        // response already threw above.
        return Response.Builder().request(mockRequest)
            .protocol(response.protocol())
            .code(200)
            .body(responseBody).message("mockup").build()
    }
}
