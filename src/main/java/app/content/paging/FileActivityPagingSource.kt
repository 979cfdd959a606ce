/*
 * Turns one file's activity history from the REST service into pages of FileActivityModel for the
 * paging library, keyed by item offset. Each server record is copied field by field, with two
 * derived values added: a localized action sentence with a fixed character range styled bold, and
 * a relative-age text computed from the record's creation date against the device clock. The
 * request and all mapping run on the io scheduler. Any exception along the way becomes
 * LoadResult.Error instead of an error signal. The private helper and time constants in this file
 * serve this class alone.
 */
package app.content.paging

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.paging.rxjava2.RxPagingSource
import app.crypto.DataManager
import app.mapping.FileActivityMapper
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.file.FileActivityModel
import cloud.elnovik.treasure.domain.model.file.FileActivityType
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Millisecond lengths for the age buckets below: a minute is 60,000, an hour is 60 minutes and a
 * day is 24 hours, with no calendar or daylight-saving adjustment.
 */
private const val MINUTE_MILLIS = 60_000L
private const val HOUR_MILLIS = 3_600_000L
private const val DAY_MILLIS = 86_400_000L

// Wraps the text and marks the given range bold
private fun String.toBoldSpan(start: Int, end: Int): SpannableString =
        SpannableString(this).apply { setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

/**
 * Pages are requested by offset and size for the storage and file fixed at construction, and the
 * key handed to Paging is that item offset.
 */
internal class FileActivityPagingSource(
        private val dataManager: DataManager,
        private val storageUuid: String,
        private val fileUuid: String): RxPagingSource<Int, FileActivityModel>() {

    /**
     * Created on first use, which happens inside the mapping on the io thread; only its
     * providerMapper is used here, to turn a provider type into a label.
     */
    private val fileActivityMapper: FileActivityMapper by lazy {
        FileActivityMapper()
    }

    /**
     * The token info and ids are read when this method runs, not when the Single is subscribed, so
     * each load uses the token current at that call; a null params.key marks the first load and
     * starts at offset 0.
     */
    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, FileActivityModel>> {
        val offset = params.key ?: 0
        val size = params.loadSize

        // Entries are filtered to the signed-in user's email after mapping, so a page can hold
        // fewer than loadSize items. prevKey is null at offset 0, else offset minus loadSize.
        // nextKey is offset plus the count the server returned, before the filter, when it
        // returned at least 12; with fewer, paging stops. For example, offset 24 with 12 loaded
        // items gives keys 12 and 36. Any
        // exception while mapping, such as a date that fails to parse, turns the whole page into
        // LoadResult.Error.
        return dataManager.restService.getFileActivities(dataManager.getTokenInfo(), storageUuid, fileUuid, offset, size)
                .subscribeOn(Schedulers.io()).map {fileActivityResponse ->
                    fileActivityResponse.activities.map { fileActivityMap ->
                        FileActivityModel(
                                fileActivityMap.uuid,
                                fileActivityMap.userUuid,
                                fileActivityMap.username,
                                fileActivityMap.type,
                                when {
                                    // Type strings are compared with each enum constant's
                                    // toString(), and the first match picks the text; a type
                                    // matching none gets the plain unknown-operation text with no
                                    // bold. The bold range is fixed character positions, from 9 up
                                    // to each branch's end index, of the formatted text, so it
                                    // depends on the resource wording; a text shorter than that
                                    // end makes setSpan throw, which ends in an error page.
                                    fileActivityMap.type == FileActivityType.UPLOAD.toString() -> {
                                        // Upload passes the source provider's label as the format
                                        // argument.
                                        App.instance.getString(R.string.you_have_uploaded, fileActivityMapper.providerMapper.getProviderLabel(fileActivityMap.srcProviderType)).toBoldSpan(9, 17)
                                    }
                                    fileActivityMap.type == FileActivityType.DOWNLOAD.toString() -> {
                                        App.instance.getString(R.string.you_have_downloaded).toBoldSpan(9, 19)
                                    }
                                    fileActivityMap.type == FileActivityType.FAVORITE.toString() -> {
                                        App.instance.getString(R.string.you_have_added_favorites).toBoldSpan(9, 14)
                                    }
                                    fileActivityMap.type == FileActivityType.UNFAVORITE.toString() -> {
                                        App.instance.getString(R.string.you_have_removed_favorites).toBoldSpan(9, 16)
                                    }
                                    fileActivityMap.type == FileActivityType.RENAME.toString() -> {
                                        // Rename shows the new name, taken from destName.
                                        App.instance.getString(R.string.you_have_renamed, fileActivityMap.destName).toBoldSpan(9, 16)
                                    }
                                    fileActivityMap.type == FileActivityType.MOVE.toString() -> {
                                        // Move and copy-to pass the destination provider's label,
                                        // while copy-from below passes the source provider's.
                                        App.instance.getString(R.string.you_have_moved, fileActivityMapper.providerMapper.getProviderLabel(fileActivityMap.destProviderType)).toBoldSpan(9, 14)
                                    }
                                    fileActivityMap.type == FileActivityType.COPY_TO.toString() -> {
                                        App.instance.getString(R.string.you_have_copied_to, fileActivityMapper.providerMapper.getProviderLabel(fileActivityMap.destProviderType)).toBoldSpan(9, 15)
                                    }
                                    fileActivityMap.type == FileActivityType.COPY_FROM.toString() -> {
                                        App.instance.getString(R.string.you_have_copied_from, fileActivityMapper.providerMapper.getProviderLabel(fileActivityMap.srcProviderType)).toBoldSpan(9, 15)
                                    }
                                    fileActivityMap.type == FileActivityType.TRASH.toString() -> {
                                        App.instance.getString(R.string.you_have_deleted).toBoldSpan(9, 16)
                                    }
                                    fileActivityMap.type == FileActivityType.RESTORE.toString() -> {
                                        App.instance.getString(R.string.you_have_restored).toBoldSpan(9, 17)
                                    }
                                    fileActivityMap.type == FileActivityType.DELETE.toString() -> {
                                        App.instance.getString(R.string.you_have_permanently_deleted).toBoldSpan(9, 29)
                                    }
                                    fileActivityMap.type == FileActivityType.SHARE.toString() -> {
                                        // Exactly one recipient uses the short form; any other
                                        // case uses the long form with the first entry and the
                                        // count of the others, so three recipients give the first
                                        // one plus "2". A null list makes both arguments read
                                        // "null", and an empty list makes first() throw, failing
                                        // the page.
                                        if (fileActivityMap.shareDetail?.size == 1) {
                                            App.instance.getString(R.string.you_have_shared, fileActivityMap.shareDetail?.first()).toBoldSpan(9, 15)
                                        } else {
                                            App.instance.getString(R.string.you_have_shared_long, fileActivityMap.shareDetail?.first(), ((fileActivityMap.shareDetail?.size)?.minus(1).toString())).toBoldSpan(9, 15)
                                        }
                                    }
                                    fileActivityMap.type == FileActivityType.UNSHARE.toString() -> {
                                        // Unshare follows the same one-or-many rule as share, with
                                        // its own short and long resources.
                                        if (fileActivityMap.shareDetail?.size == 1) {
                                            App.instance.getString(R.string.you_have_unshared, fileActivityMap.shareDetail?.first()).toBoldSpan(9, 17)
                                        } else {
                                            App.instance.getString(R.string.you_have_unshared_long, fileActivityMap.shareDetail?.first(), ((fileActivityMap.shareDetail?.size)?.minus(1).toString())).toBoldSpan(9, 17)
                                        }
                                    }
                                    fileActivityMap.type == FileActivityType.CREATE_PUBLIC_SHARE.toString() -> {
                                        if (fileActivityMap.shareDetail?.size == 1) {
                                            App.instance.getString(R.string.you_have_created_pub_link, fileActivityMap.shareDetail?.first()).toBoldSpan(9, 16)
                                        } else {
                                            App.instance.getString(R.string.you_have_created_pub_link, fileActivityMap.shareDetail?.first(), ((fileActivityMap.shareDetail?.size)?.minus(1).toString())).toBoldSpan(9, 16)
                                        }
                                    }
                                    fileActivityMap.type == FileActivityType.DELETE_PUBLIC_SHARE.toString() -> {
                                        if (fileActivityMap.shareDetail?.size == 1) {
                                            App.instance.getString(R.string.you_have_removed_pub_link, fileActivityMap.shareDetail?.first()).toBoldSpan(9, 16)
                                        } else {
                                            App.instance.getString(R.string.you_have_removed_pub_link, fileActivityMap.shareDetail?.first(), ((fileActivityMap.shareDetail?.size)?.minus(1).toString())).toBoldSpan(9, 16)
                                        }
                                    }
                                    fileActivityMap.type == FileActivityType.UPDATE_PUBLIC_SHARE.toString() -> {
                                        if (fileActivityMap.shareDetail?.size == 1) {
                                            App.instance.getString(R.string.you_have_updated_pub_link, fileActivityMap.shareDetail?.first()).toBoldSpan(9, 16)
                                        } else {
                                            App.instance.getString(R.string.you_have_updated_pub_link, fileActivityMap.shareDetail?.first(), ((fileActivityMap.shareDetail?.size)?.minus(1).toString())).toBoldSpan(9, 16)
                                        }
                                    }
                                    else -> SpannableString(App.instance.getString(R.string.unknown_operation))
                                },
                                fileActivityMap.srcFileUuid,
                                fileActivityMap.srcStorageUsername,
                                fileActivityMap.srcProviderType,
                                fileActivityMap.srcPath,
                                fileActivityMap.srcName,
                                fileActivityMap.destFileUuid,
                                fileActivityMap.destStorageUsername,
                                fileActivityMap.destProviderType,
                                fileActivityMap.destPath,
                                fileActivityMap.destName,
                                fileActivityMap.shareDetail,
                                run {
                                    // Timestamp needs formatting
                                    val creationDateTimestamp = Calendar.getInstance()
                                    // The pattern expects text with milliseconds and a numeric
                                    // zone such as +0000, and a new formatter is built per item
                                    // with the default locale; if the start of creationDate does
                                    // not match, parse throws ParseException and the whole page
                                    // fails.
                                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                                    // The Calendar only carries the parsed Date; its epoch
                                    // milliseconds are read back below.
                                    creationDateTimestamp.time = simpleDateFormat.parse(fileActivityMap.creationDate)

                                    // Converting seconds or miliseconds to milliseconds
                                    var time = creationDateTimestamp.time.time
                                    // Values below 10^12 are taken as seconds and scaled up, so
                                    // 1,600,000,000 becomes 1,600,000,000,000; values at or above
                                    // it pass unchanged as milliseconds.
                                    if (time < 1000000000000L) { // if timestamp given in seconds, convert to millis
                                        time *= 1000
                                    }

                                    // Age is measured against the device clock at mapping time, so
                                    // the stored text stays fixed after the page is loaded.
                                    val now = Calendar.getInstance().time.time

                                    // A time ahead of the device clock, or not positive, gets the
                                    // future text instead of a negative age.
                                    if (time > now || time <= 0) {
                                        "in the future"
                                    } else {
                                        // Buckets are checked from smallest up, and counts use
                                        // integer division, which truncates: 59.9 minutes gives
                                        // "59 minutes ago", 60 to 119 minutes "An hour ago",
                                        // exactly 2 hours "2 hours ago", 24 to 47 hours
                                        // "Yesterday" and 48 hours "2 days ago"; 3.5 days,
                                        // 302,400,000 ms divided by 86,400,000, gives "3 days
                                        // ago".
                                        val diff = now - time
                                        when {
                                            diff < MINUTE_MILLIS -> {
                                                "Just now"
                                            }
                                            diff < 2 * MINUTE_MILLIS -> {
                                                "A minute ago"
                                            }
                                            diff < 60 * MINUTE_MILLIS -> {
                                                "${diff / MINUTE_MILLIS} minutes ago"
                                            }
                                            diff < 120 * MINUTE_MILLIS -> {
                                                "An hour ago"
                                            }
                                            diff < 24 * HOUR_MILLIS -> {
                                                "${diff / HOUR_MILLIS} hours ago"
                                            }
                                            diff < 48 * HOUR_MILLIS -> {
                                                "Yesterday"
                                            }
                                            else -> {
                                                "${diff / DAY_MILLIS} days ago"
                                            }
                                        }
                                    }
                                })
                    } }
                .map<LoadResult<Int, FileActivityModel>> { LoadResult.Page(it.filter { activity -> activity.username == App.instance.dataManager.userEmail }, if (offset == 0) null else offset - size, if (it.size >= 12) it.size + offset else null) }
                .onErrorReturn { LoadResult.Error(it) }
    }
}
