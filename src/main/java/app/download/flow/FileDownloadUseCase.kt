/*
 * Fetches a file's contents for preview. buildObservable first rejects oversize files.
 * LocalFileCheckFlow then looks for a cached copy and prepares a target uri, and
 * DownloadOrPreviewFlow either downloads the file or emits the preview event. The fileUri field
 * carries the chosen location between these steps.
 */
package app.download.flow

import android.net.Uri
import app.data.load.impl.LoadRepository
import app.media.CacheFileManager
import app.media.ImageLoader
import app.media.MediaType
import app.mapping.DownloadItemMapper
import app.mapping.MimeTypeResolver
import app.settings.mapper.CapacityResponseMapper
import app.storage.file.FileSource
import app.usecase.base.ObservableUseCase
import app.util.StringUtils
import cloud.elnovik.treasure.domain.model.error.BigFileException
import cloud.elnovik.treasure.domain.model.load.events.BaseEvent
import cloud.elnovik.treasure.domain.model.load.events.ProgressPercentEvent
import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.math.pow

/**
 * Use case to download file contents
 * It will download file contents, fail with BigFileException for big files
 * or preview an existing file
 */
class FileDownloadUseCase(
    val downloadFileRepository: LoadRepository,
    val internalStorageRepository: FileSource
) :
    ObservableUseCase<BaseEvent, BaseFileItemModel>() {

    /**
     * Set by LocalFileCheckFlow or prepareDownloadPath and read with !! on the preview path, so it
     * must be assigned before that step runs.
     */
    var fileUri: Uri? = null

    /**
     * The helpers below are built lazily on first access, once per use case instance.
     */
    private val capacityMapper: CapacityResponseMapper by lazy(CapacityMapperFactory)
    val downloadMapper: DownloadItemMapper by lazy(DownloadMapperFactory)
    val downloadFileUseCaseHelper: EfkDecryptor by lazy { EfkDecryptor(downloadFileRepository) }
    val previewCacheManager: CacheFileManager by lazy { CacheFileManager(internalStorageRepository) }
    val bitmapConverter: ImageLoader by lazy(BitmapConverterFactory)
    val mimeTypesMapper: MimeTypeResolver by lazy(MimeTypesMapperFactory)
    /**
     * 10,485,760 bytes; only images are held to this limit.
     */
    private val imageSizeLimit = 10 * 1024 * 1024 // 10 M
    /**
     * 52,428,800 bytes; this limit applies to every file type.
     */
    private val bigFileLimit = 50 * 1024 * 1024 // 50 M
    val maxResolution = 2160


    override fun buildObservable(params: BaseFileItemModel): Observable<BaseEvent> {

        // These checks run before any I/O. A 20 MiB file typed as a supported image fails the
        // image test, while a 20 MiB pdf passes both checks.
        return if (isLargeImage(params)
            || params.size > bigFileLimit
        ) {
            Observable.error(BigFileException())
        } else Single.fromCallable(FileSizeCallable(params))
            .flatMapObservable(LocalFileCheckFlow(this, params))
            .flatMap(DownloadOrPreviewFlow(this, params))
    }


    fun toProgressEvent(downloaded: Long, currentSize: Long): BaseEvent {
        // bytes to megabytes
        val downloadedKb = capacityMapper.run { (downloaded / 1024.0.pow(2.0)).toInt() }
        val allKb = capacityMapper.run { (currentSize / 1024.0.pow(2.0)).toInt() }
        return ProgressPercentEvent(downloadedKb, allKb)
    }

    /**
     * Check whether the file is an image bigger than the image size limit
     */
    fun isLargeImage(params: BaseFileItemModel): Boolean {
        val m = params.mimeType ?: "*/*"
        // The first matching list wins, in the order text, pdf, office, image, video, so a mime
        // type found in an earlier list never counts as an image.
        val mediaType: MediaType = when {
            MediaType.supportedTextMimes.contains(m) -> MediaType.TEXT
            MediaType.pdfMime.contains(m) -> MediaType.PDF
            MediaType.supportedOfficeMimes.contains(m) -> MediaType.MSOFFICE
            MediaType.supportedImageMimes.contains(m) -> MediaType.IMAGE
            MediaType.supportedVideoMimes.contains(m) -> MediaType.VIDEO
            else -> MediaType.UNSUPPORTED
        }
        return mediaType == MediaType.IMAGE && params.size > imageSizeLimit
    }

    /**
     * Build cache file name from provider, uuid and file name
     */
    fun buildFileName(model: BaseFileItemModel): String {
        val originalFileName =
            downloadMapper.appendPdfIfNeeded(model.name, model.mimeType)
        // Joins provider name, uuid and display name with underscores, then sanitizes the result;
        // the same item always maps to the same name, which lets LocalFileCheckFlow find an
        // earlier cached copy.
        return StringUtils.sanitizeFileName(model.provider.name + "_" + model.uuid + "_" + originalFileName)
    }

    /**
     * Prepare flow to download file contents to cache dir
     */
    fun prepareDownloadPath(
        model: BaseFileItemModel,
        fileName: String
    ): Observable<Boolean> {
        val isGderiveImageFile = mimeTypesMapper.mimeTypesGDrive
            .contains(model.mimeType)
        // GDrive mime types get the cache manager's tenMegabytesMinusOne size instead of the
        // item's own size when the file is created.
        val previewFileSize =
            if (isGderiveImageFile) previewCacheManager.tenMegabytesMinusOne else model.size
        fileUri = previewCacheManager.createFile(fileName, previewFileSize)
        // Always emits true, which tells DownloadOrPreviewFlow to download into the newly set
        // fileUri.
        return Observable.just(true)
    }
}
