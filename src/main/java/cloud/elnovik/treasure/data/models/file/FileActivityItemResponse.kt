/*
 * Describes one entry of a file activity log as Gson reads it from JSON, with each property bound
 * to the key named in its annotation.
 */
package cloud.elnovik.treasure.data.models.file

import com.google.gson.annotations.SerializedName as b

/**
 * Source fields are non-null, while every dest field and shareDetail is nullable, so an entry can
 * have no destination; the dates and types stay raw strings.
 */
data class FileActivityItemResponse(
    @b("uuid")
    val uuid: String,
    @b("userUuid")
    val userUuid: String,
    @b("username")
    val username: String,
    @b("type")
    val type: String,
    @b("srcFileUuid")
    val srcFileUuid: String,
    @b("srcStorageUsername")
    val srcStorageUsername: String,
    @b("srcProviderType")
    val srcProviderType: String,
    @b("srcPath")
    val srcPath: String,
    @b("srcName")
    val srcName: String,
    @b("destFileUuid")
    val destFileUuid: String?,
    @b("destStorageUsername")
    val destStorageUsername: String?,
    @b("destProviderType")
    val destProviderType: String?,
    @b("destPath")
    val destPath: String?,
    @b("destName")
    val destName: String?,
    @b("shareDetail")
    val shareDetail: List<String>?,
    @b("creationDate")
    val creationDate: String,
)
