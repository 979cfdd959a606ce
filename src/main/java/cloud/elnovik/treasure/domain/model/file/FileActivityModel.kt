/*
 * Holds one file activity entry as immutable values: who acted, the activity type, styled message
 * text, source file details, optional destination and share details, and a relative time label.
 */
package cloud.elnovik.treasure.domain.model.file

import android.text.SpannableString

/**
 * Source fields are non-null, while destination fields and shareDetail are nullable, so readers
 * must handle null.
 */
data class FileActivityModel(
    val uuid: String,
    val userUuid: String,
    val username: String,
    val type: String,
    val message: SpannableString,
    val srcFileUuid: String,
    val srcStorageUsername: String,
    val srcProviderType: String,
    val srcPath: String,
    val srcName: String,
    val destFileUuid: String?,
    val destStorageUsername: String?,
    val destProviderType: String?,
    val destPath: String?,
    val destName: String?,
    val shareDetail: List<String>?,
    val timeAgo: String
)
