/*
 * Converts a tag map into a TagsRequest. The map becomes a JSON object, its text bytes pass
 * through encode(), and the result is AES-GCM encrypted under the key from fk, using the cipher
 * owned by its TagsParser. The format label travels unencrypted beside the ciphertext and the iv
 * needed to decrypt it. MetadataRequestBuilder reads directoryTypes by index, so reordering that
 * list changes which directories count as exif or xmp.
 */
package media.metadata

import app.signin.presenter.BaseView.Companion.encode
import app.signin.presenter.BaseView.Companion.toKey
import cloud.elnovik.treasure.data.models.media.MetadataDataRequest
import cloud.elnovik.treasure.data.models.media.TagsRequest
import com.drew.metadata.Directory
import com.drew.metadata.xmp.XmpDirectory
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class TagsRequestBuilder {


    private val tagsParser = TagsParser()
    // The first two entries count as "exif", the last one as "xmp"
    val directoryTypes = arrayListOf<Class<out Directory>>(
        com.drew.metadata.exif.ExifIFD0Directory::class.java,
        com.drew.metadata.exif.ExifSubIFDDirectory::class.java,
        XmpDirectory::class.java,
    )

    fun buildTagsRequest(formats: String, tags: HashMap<String, String>, fk: String): TagsRequest {
        val tags1 = JsonObject()
        tags.forEach { (key, value) ->
            val element = if (value == null) {
                JsonNull.INSTANCE
            } else {
                JsonPrimitive(value)
            }
            tags1.add(key, element)
        }
        val jsonString = (tags1.toString().toByteArray())
            .encode()
        val encryptResult = tagsParser.cipher.encryptText(jsonString, fk.toKey())
        return TagsRequest(
            format = formats,
            data = MetadataDataRequest(
                cipherText = encryptResult.cipheredData.encode(),
                iv = encryptResult.iv,
            )
        )
    }

}
