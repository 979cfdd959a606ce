/*
 * Assembles the linked chain of upload tasks for one UploadEntity, choosing steps by storage
 * provider, encryption setting, operation type and file size. Each branch links tasks with setNext
 * and, for most links, setPrevious. Every chain then gets UpdateFileHashTask appended at its end
 * via getLast. The head task is returned, and a shared factory is exposed through the companion
 * object.
 */
package app.upload.task

import app.crypto.DataManager
import app.mapping.ProviderMapper
import app.task.queue.BaseTask
import app.task.queue.TaskFactory
import app.upload.boxtask.BoxEncryptedChunkUploadTask
import app.upload.boxtask.BoxFileInfoUploadTask
import app.upload.boxtask.BoxUnsecuredChunkUploadTask
import app.upload.boxtask.BoxUploadSessionTask
import app.upload.dropbox.DropBoxChunkedUploadTask
import app.upload.dropbox.DropBoxSimpleUploadTask
import app.upload.dropbox.DropBoxUnsecuredUploadTask
import app.upload.gdrive.GDriveUploadTask
import app.upload.s3.CapacityCheckTask
import app.upload.s3.DirectUploadTask
import app.upload.s3.S3ChunkedUploadTask
import app.upload.s3.S3CompleteTask
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.storage.load.LoadOpType
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

class UploadTaskFactory : TaskFactory<UploadEntity> {

    /**
     * Read from App.instance when the factory is constructed, so App must be initialised before
     * first use of the companion instance.
     */
    val settings: DataManager = App.instance.dataManager
    /**
     * 100 MiB is 104,857,600 bytes; the medium and small thresholds are both 52,428,800 bytes, so
     * they select identically.
     */
    val largeFileThreshold = 100 * 1024 * 1024
    val mediumFileThreshold = 50 * 1024 * 1024
    val smallFileThreshold = 50 * 1024 * 1024
    val uploadMapper: ProviderMapper by lazy { ProviderMapper() }

    override fun create(uploadEntity: UploadEntity): BaseTask {
        val storage: Provider =
            uploadMapper.toProvider(uploadEntity.storageName)
        // Encryption is forced for TCLOUD and for entities flagged secure, besides the global
        // secure-upload setting.
        val encrpytionEnabled: Boolean =
            settings.isSecureUploadEnabled() || (storage == Provider.TCLOUD) || uploadEntity.isSecure

        // Default head; providers outside the four branches end up as just PreUploadTask followed
        // by UpdateFileHashTask.
        var task: BaseTask = PreUploadTask(encrpytionEnabled)
        when (storage) {
            Provider.TCLOUD -> {
                // Only op types other than UPLOAD and SYNC get a PreUploadTask(true) after the
                // capacity check.
                val isSync: Boolean =
                    (uploadEntity.opType == LoadOpType.UPLOAD.ordinal) || (uploadEntity.opType == LoadOpType.SYNC.ordinal)
                task = CapacityCheckTask()
                if (!isSync) {
                    val preUploadTask: BaseTask = PreUploadTask(true)
                    task.setNext(preUploadTask)
                    preUploadTask.setPrevious(task)
                }
                // A 60 MiB file (62,914,560 bytes) takes the chunked S3 path; exactly 52,428,800
                // bytes is not greater and goes through metadata then DirectUploadTask.
                if (uploadEntity.fileSize > smallFileThreshold) {
                    val lastTask: BaseTask = task.getLast()
                    val chunkedUploadTask: BaseTask = S3ChunkedUploadTask()
                    lastTask.setNext(chunkedUploadTask)
                    chunkedUploadTask.setPrevious(lastTask)
                    // The chained call appends S3CompleteTask to whatever setNext returns.
                    chunkedUploadTask.setNext(UploadMetaDataTask())
                        .setNext(S3CompleteTask())
                } else {
                    val lastTask: BaseTask = task.getLast()
                    val metaDataTask: BaseTask = UploadMetaDataTask()
                    lastTask.setNext(metaDataTask)
                    metaDataTask.setPrevious(lastTask)
                    metaDataTask.setNext(DirectUploadTask())
                }
            }
            Provider.GDRIVE -> {
                val newTask: BaseTask
                // Encrypted Drive uploads send metadata first; unencrypted ones upload directly.
                if (encrpytionEnabled) {
                    newTask = UploadMetaDataTask()
                    val uploadTask: BaseTask = GDriveUploadTask(encrpytionEnabled)
                    newTask.setNext(uploadTask)
                    uploadTask.setPrevious(newTask)
                } else {
                    newTask = GDriveUploadTask(encrpytionEnabled)
                }
                // For UPLOAD the PreUploadTask is dropped and the chain starts at newTask; other
                // op types keep PreUploadTask in front.
                if (uploadEntity.opType != LoadOpType.UPLOAD.ordinal) {
                    task.setNext(newTask)
                    newTask.setPrevious(task)
                } else {
                    task = newTask
                }
            }
            Provider.BOX -> {
                var subTask: BaseTask = task
                if (encrpytionEnabled) {
                    subTask = UploadMetaDataTask()
                    task.setNext(subTask)
                    subTask.setPrevious(task)
                }
                // Session upload applies only to unencrypted files over 50 MiB; since encryption
                // is off here, the inner choice yields BoxUnsecuredChunkUploadTask, and encrypted
                // files of any size use BoxFileInfoUploadTask.
                if ((uploadEntity.fileSize > mediumFileThreshold) && !encrpytionEnabled) {
                    subTask.setNext(BoxUploadSessionTask())
                        .setNext(if (encrpytionEnabled) BoxEncryptedChunkUploadTask() else BoxUnsecuredChunkUploadTask())
                } else {
                    subTask.setNext(BoxFileInfoUploadTask(encrpytionEnabled))
                }
            }
            Provider.DROPBOX -> {
                var subTask: BaseTask = task
                if (encrpytionEnabled) {
                    subTask = UploadMetaDataTask()
                    task.setNext(subTask)
                    subTask.setPrevious(task)
                }
                // Example: a 150 MiB file exceeds 104,857,600 bytes, so it gets the chunked task
                // when encrypted or the unsecured task when not; smaller files use the simple
                // task.
                if (uploadEntity.fileSize > largeFileThreshold) {
                    subTask.setNext(if (encrpytionEnabled) DropBoxChunkedUploadTask() else DropBoxUnsecuredUploadTask())
                } else {
                    subTask.setNext(DropBoxSimpleUploadTask(encrpytionEnabled))
                }
            }
            else -> {
            }
        }

        // getLast walks to the chain's end so the hash update runs after whichever upload steps
        // were linked.
        val lastTask: BaseTask = task.getLast()
        val hashTask: BaseTask = UpdateFileHashTask()
        lastTask.setNext(hashTask)
        hashTask.setPrevious(lastTask)
        return task
    }

    companion object {
        val instance: UploadTaskFactory = UploadTaskFactory()
    }
}
