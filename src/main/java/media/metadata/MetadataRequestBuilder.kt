/*
 * Builds the encoded metadata upload request. A thumbnail encrypted with fk and a set of tags are
 * wrapped in a MetadataRequest, serialized with Gson and passed through encode(). Encryption is
 * delegated to ThumbnailEncoder and TagsRequestBuilder. The two methods differ only in where the
 * tags come from: the caller's map, or the image's metadata directories. In the metadata case, a
 * format label is derived from which directories are present. The first directory of each type is
 * then flattened into one map.
 */
package media.metadata

import android.graphics.Bitmap
import app.signin.presenter.BaseView.Companion.encode
import cloud.elnovik.treasure.data.models.media.MetadataEncodedRequest
import cloud.elnovik.treasure.data.models.media.MetadataRequest
import com.adobe.internal.xmp.XMPException
import com.adobe.internal.xmp.properties.XMPPropertyInfo
import com.drew.metadata.Directory
import com.drew.metadata.Metadata
import com.drew.metadata.xmp.XmpDirectory
import com.google.gson.Gson

class MetadataRequestBuilder {

    private val thumbnailEncoder = ThumbnailEncoder()
    private val tagsBuilder = TagsRequestBuilder()
    /**
     * The format is left empty because the caller supplies the tags directly rather than having
     * them read from a recognized directory.
     */
    fun buildMetadataRequest(thumbnail: Bitmap, tags: HashMap<String, String>, fk: String): MetadataEncodedRequest {
        val request = MetadataRequest(
            tags = tagsBuilder.buildTagsRequest("", tags, fk),
            thumbnails = arrayListOf(thumbnailEncoder.encodeThumbnail(thumbnail, fk)),
        )
        val json: String = Gson().toJson(request)
        // Gson serializes the request after tags and thumbnail are already encrypted, so only the
        // format label and the thumbnail size are readable in the JSON.
        val encodedData = json.toByteArray().encode()
        return MetadataEncodedRequest(
            metadata = encodedData,
        )
    }


    @Throws(XMPException::class)
    fun buildExifMetadataRequest(thumbnail: Bitmap, metadata: Metadata?, fk: String): MetadataEncodedRequest {
        val thumbnails = arrayListOf(thumbnailEncoder.encodeThumbnail(thumbnail, fk))
        // With null metadata an empty map is still encrypted, so the request always carries a tags
        // entry, here with an empty format.
        val tagsRequest = if (metadata == null) {
            tagsBuilder.buildTagsRequest("", HashMap(), fk)
        } else {
            val directoryTypes = tagsBuilder.directoryTypes
            // For example, IFD0 plus XMP gives "exif,xmp", XMP alone gives "xmp", and none of the
            // three gives "".
            var formats = if (metadata.containsDirectoryOfType(directoryTypes[0]) ||
                metadata.containsDirectoryOfType(directoryTypes[1])
            ) {
                "exif"
            } else {
                ""
            }
            if (metadata.containsDirectoryOfType(directoryTypes[2])) {
                if (formats.isNotEmpty()) {
                    formats += ","
                }
                formats += "xmp"
            }
            val tagsMap = HashMap<String, String>()
            // Iteration follows directoryTypes order, so a tag name found in both IFD0 and SubIFD
            // keeps the SubIFD value, and XMP entries are written last and override both.
            directoryTypes.forEach { type ->
                val directories = metadata.getDirectoriesOfType(type) as ArrayList<Directory>
                if (directories.isNotEmpty()) {
                    val dir = directories[0]
                    dir.tags.forEach {
                        print("GETDEFAULTTAGS --->   $it")
                        // A null description is stored as an empty string, so no value in the map
                        // is ever null.
                        tagsMap[it.tagName] = it.description ?: ""
                        print("GETDEFAULTTAGS ---> DESC ${it.description}")
                    }
                    if (dir is XmpDirectory) {
                        val iterator = dir.xmpMeta.iterator()
                        while (iterator.hasNext()) {
                            val propertyInfo = iterator.next() as XMPPropertyInfo?
                            val pathAndValue = arrayOf(propertyInfo?.path, propertyInfo?.value)
                            if (pathAndValue.all { it != null }) {
                                val (path, value) = pathAndValue.filterNotNull()
                                // Properties with an empty path or value, or with no colon in the
                                // path, are dropped. Only the first colon splits, so "dc:title[1]"
                                // becomes "title[1]".
                                if (path.isNotEmpty() && value.isNotEmpty() && path.contains(":")) {
                                    try {
                                        // Keep only the property name after the namespace prefix
                                        tagsMap[path.substring(path.indexOf(":") + 1, path.length)] = value
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The comma-joined format label is sent in plain text beside the encrypted tags.
            tagsBuilder.buildTagsRequest(formats, tagsMap, fk)
        }
        val request = MetadataRequest(
            tags = tagsRequest,
            thumbnails = thumbnails,
        )
        val json: String = Gson().toJson(request)
        val encodedData = json.toByteArray().encode()
        return MetadataEncodedRequest(
            metadata = encodedData,
        )


    }

}
