/*
 * Turns an UploadEntity and server answers into the request bodies, form parts, header values and
 * Dropbox-API-Arg JSON strings that each upload path sends. The own-server pre-upload request
 * comes first, and its response feeds uploadArgs for Dropbox, while the Box and Drive builders
 * take the parent id and uuid from the caller. The factory holds no upload state: every call
 * builds a new value from its arguments, and one Gson instance serialises them all. Box and Drive
 * modified times all pass through rfc3339, so they share one format.
 */
package app.mapping

import app.core.common.data.util.extensions.bytesToString
import app.crypto.format.ChunkEncryptionInfoRequest
import app.keys.EfkMapper
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.file.UploadBoxFileInfoOptionsRequest
import cloud.elnovik.treasure.data.models.file.UploadBoxFileInfoRequest
import cloud.elnovik.treasure.data.models.file.UploadBoxFileSessionRequest
import cloud.elnovik.treasure.data.models.file.UploadBoxParentIdRequest
import cloud.elnovik.treasure.data.models.file.UploadGDriveFileInfoRequest
import cloud.elnovik.treasure.data.models.file.UploadGDrivePropertiesRequest
import cloud.elnovik.treasure.data.models.keys.EncryptResult
import cloud.elnovik.treasure.data.models.storage.box.BoxAttributesRequest
import cloud.elnovik.treasure.data.models.storage.box.BoxCommitRequest
import cloud.elnovik.treasure.data.models.storage.box.BoxPartRequest
import cloud.elnovik.treasure.data.models.storage.box.BoxPartResponse
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxAppendCursorRequest
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxAppendRequest
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxUploadArgsRequest
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxUploadCommitRequest
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxUploadFieldRequest
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxUploadFinishRequest
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxUploadPropertyRequest
import cloud.elnovik.treasure.data.models.storage.dropbox.DropBoxUploadStartRequest
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the requests, headers and Dropbox-API-Arg values of uploads: the own pre-upload, Box
 * (options, multipart, sessions), Dropbox (single, session start/append/finish) and Drive metadata.
 */
class BoxRequestFactory {
    /**
     * Lazy because only encrypted pre-uploads read it, so plain uploads never build it.
     */
    val efkMapper by lazy { EfkMapper() }
    val iconMapper by lazy { MimeTypeResolver() }
    /**
     * Default Gson leaves out null fields, so a null propertyGroups or properties value is absent
     * from the JSON rather than sent as null.
     */
    private val gson = Gson()

    /**
     * The arguments are positional: lastModified and fileSize are both Long, and the key and IV
     * are both String, so a swapped order still compiles.
     */
    fun createRequest(entity: UploadEntity, encryptedFileKey: String, encryptedFileKeyIv: String) =
        ChunkEncryptionInfoRequest(entity.fileName, entity.lastModified, entity.mimeType, entity.fileSize,
            encryptedFileKey, encryptedFileKeyIv)

    /** The announced size is the encrypted one for secure uploads; the efk goes only with those. */
    fun createPreUploadRequest(
        fileUploadEntity: UploadEntity, encryptResult: EncryptResult, fileSize: Long, encrypted: Boolean, multiPart: Boolean
    ) = PreUploadFileRequest(
        parentUuid = fileUploadEntity.rootFolderUuid,
        secureUpload = encrypted,
        name = fileUploadEntity.fileName,
        efk = if (encrypted) efkMapper.toEfkRequest(encryptResult.cipheredData.bytesToString(), encryptResult.iv) else null,
        mimeType = fileUploadEntity.mimeType,
        size = fileSize,
        multipart = multiPart,
        unencryptedSize = fileUploadEntity.fileSize
    )

    /**
     * Prefixes the token, e.g. "abc" gives "Bearer abc".
     */
    fun createAuthToken(accessToken: String) = "Bearer $accessToken"

    /**
     * Same value as createAuthToken, under a header-oriented name.
     */
    fun authHeader(accessToken: String) = createAuthToken(accessToken)

    // region Box
    fun createFileInfoOptionsRequest(entity: UploadEntity, uuid: String?, boxParentId: String) =
        UploadBoxFileInfoOptionsRequest(entity.fileName, entity.fileSize, UploadBoxParentIdRequest(boxParentId))

    /** The "attributes" part, which Box reads before the file part. */
    fun createUploadHeaders(entity: UploadEntity, uuid: String?, boxParentId: String): MultipartBody.Part =
        MultipartBody.Part.createFormData("attributes", null, RequestBody.create(MediaType.parse("application/json"),
            gson.toJson(UploadBoxFileInfoRequest(entity.fileName, rfc3339(entity.lastModified), UploadBoxParentIdRequest(boxParentId)))))

    /**
     * The form part is named "file" and carries the caller's body under the entity's file name.
     */
    fun createUploadMultipart(entity: UploadEntity, uuid: String?, body: RequestBody): MultipartBody.Part =
        MultipartBody.Part.createFormData("file", entity.fileName, body)

    /**
     * The size comes in separately from entity.fileSize, so a session can announce the length of
     * the bytes actually sent.
     */
    fun createUploadSessionRequest(entity: UploadEntity, uuid: String?, boxParentId: String, size: Long) =
        UploadBoxFileSessionRequest(entity.fileName, size, boxParentId)

    /** Inclusive byte span and total, e.g. "bytes 0-8388607/20000000". */
    fun createRangeHeader(start: Long, end: Long, total: Long) = "bytes $start-$end/$total"

    /**
     * Takes the Base64 digest text from DigestEncoder, e.g. "abc=" gives "sha=abc=".
     */
    fun createDigestHeader(digest: String) = "sha=$digest"

    /**
     * Keeps the parts in the given order, copying partId, size and offset from each response. An
     * empty list gives a commit with no parts.
     */
    fun createCommitRequest(parts: List<BoxPartResponse>, lastModified: Long) = BoxCommitRequest(
        parts.map { BoxPartRequest(it.partId, it.size, it.offset) }, BoxAttributesRequest(rfc3339(lastModified))
    )
    // endregion

    // region Dropbox: each value is the JSON of the Dropbox-API-Arg header
    fun contentType(): String = gson.toJson(DropBoxUploadStartRequest())

    /**
     * The offset is the count of bytes already appended in the session, e.g. 16777216 after two 8
     * MiB appends.
     */
    fun appendUrl(sessionId: String, offset: Long): String =
        gson.toJson(DropBoxAppendRequest(DropBoxAppendCursorRequest(sessionId, offset)))

    /**
     * The cursor closes the session at its final offset. The commit names the target path and adds
     * property groups only when both the template id and the uuid are non-null.
     */
    fun finishRequest(sessionId: String, offset: Long, pathToUpload: String, propertiesTemplateId: String?, uuid: String?): String =
        gson.toJson(DropBoxUploadFinishRequest(DropBoxAppendCursorRequest(sessionId, offset),
            DropBoxUploadCommitRequest(pathToUpload, propertyGroups(propertiesTemplateId, uuid))))

    /**
     * Single-request Dropbox upload: the path and template come from the pre-upload result, so the
     * pre-upload must finish first.
     */
    fun uploadArgs(preUploadResponse: PreUploadFileResponse): String = with(preUploadResponse.result) {
        gson.toJson(DropBoxUploadArgsRequest(path = pathToUpload, propertyGroups = propertyGroups(propertiesTemplateId, uuid)))
    }

    /** The file's uuid is kept as a property of the Dropbox file when the server names a template. */
    private fun propertyGroups(templateId: String?, uuid: String?) =
        if (templateId == null || uuid == null) null
        else listOf(DropBoxUploadPropertyRequest(templateId, listOf(DropBoxUploadFieldRequest(value = uuid))))
    // endregion

    /** The metadata part of a Drive multipart upload; the file's uuid goes into its properties. */
    fun metadataPart(entity: UploadEntity, uuid: String?, gDriveParentFileId: String): MultipartBody.Part =
        MultipartBody.Part.create(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), gson.toJson(
            UploadGDriveFileInfoRequest(
                name = entity.fileName,
                mimeType = entity.mimeType,
                originalFileName = entity.fileName,
                modifiedTime = rfc3339(entity.lastModified),
                properties = uuid?.let { UploadGDrivePropertiesRequest(tCloudFileId = it) },
                parents = listOf(gDriveParentFileId)
            ))))

    /**
     * A new formatter per call, since SimpleDateFormat keeps mutable state. It uses the device
     * time zone, and XXX prints the offset, e.g. 0 in UTC gives "1970-01-01T00:00:00Z". Locale.US
     * keeps the digits ASCII.
     */
    private fun rfc3339(millis: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(Date(millis))
}
