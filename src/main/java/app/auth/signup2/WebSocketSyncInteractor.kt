/*
 * Applies incoming storage WebSocket messages to local storage by handing each one to a handler,
 * all built on one shared repository. The repository and every handler are created lazily on first
 * access, so a handler exists only after a message type that needs it has arrived. handleMessage
 * matches the message's type string, picks the handler for that type and calls it with the message
 * and an adapter observer. When the handler completes, the adapter passes the same message back to
 * the caller's observer. Several message types share a handler instance.
 */
package app.auth.signup2

import app.client.core.common.util.log.d
import app.storage.api.StorageRepository
import app.storage.api.StorageService
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import e.a.a.c.d.g1.p0.foldersync.ContentLoadAction
import e.a.a.c.d.g1.p0.foldersync.FolderDeleteAction
import e.a.a.c.d.g1.p0.foldersync.FolderEntitySaveAction
import e.a.a.c.d.g1.p0.foldersync.FolderLoadAction
import e.a.a.c.d.g1.p0.foldersync.FolderNotImplementedAction
import e.a.a.c.d.g1.p0.foldersync.FolderOpenAction
import e.a.a.c.d.g1.p0.foldersync.FoldersSaveAction
import app.sync.SyncStorageUseCase
import app.storage.share.websocket.FavoriteFileHandler
import app.storage.share.websocket.FileRefreshAction
import app.storage.share.websocket.FileUpsertAction
import app.storage.share.websocket.MoveFolderHandler
import app.storage.share.websocket.MoveItemsHandler
import app.storage.share.websocket.RemoveFileHandler
import app.storage.share.websocket.SaveFileHandler
import app.storage.share.websocket.ShareFilesHandler
import app.storage.share.websocket.EvdaLinHandler
import app.storage.share.websocket.TrashFolderHandler
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessageType

class WebSocketSyncInteractor {
    /**
     * Built from App.instance.dataManager on first access. Kotlin's default lazy is synchronized,
     * so concurrent first reads still create a single repository, and every handler below gets
     * that same instance.
     */
    private val storageRepository: StorageService by lazy {
        StorageRepository(App.instance.dataManager)
    }

    /**
     * Serves both the SYNC_FOLDER and SYNC_FOLDER_DIFF branches, so folder-diff messages are
     * handled by this same instance.
     */
    val syncFolderUseCase by
    lazy { FolderDeleteAction(storageRepository) }

    val syncStorageUseCase by
    lazy { SyncStorageUseCase(storageRepository)
    }

    val syncFolderDiffUseCase by
    lazy { FolderNotImplementedAction(storageRepository) }

    val syncRenameFileUseCase by
    lazy { RemoveFileHandler(storageRepository) }

    /**
     * Serves both MOVE_FILE and MOVE_FILES, so single and batch moves share one handler instance.
     */
    val syncMoveFileUseCase by
    lazy { MoveItemsHandler(storageRepository) }

    val syncCreateFolderUseCase by
    lazy { FolderLoadAction(storageRepository) }

    val syncCreateFoldersUseCase by
    lazy { FoldersSaveAction(storageRepository) }

    val syncCopyFileUseCase by
    lazy { MoveFolderHandler(storageRepository) }

    val syncRenameFolderUseCase by
    lazy { FolderEntitySaveAction(storageRepository) }

    val syncTrashFolderUseCase by
    lazy { ContentLoadAction(storageRepository) }

    /**
     * Reached by two types: TRASH_FILES calls execute on it, and DELETE_MULTIPLE_TRASH calls run
     * on it.
     */
    val syncDeleteMultipleTrashUseCase by
    lazy { FolderOpenAction(storageRepository) }

    val syncDeleteTrashUseCase by
    lazy { TrashFolderHandler(storageRepository) }

    val syncFavoriteFileUseCase by
    lazy { FavoriteFileHandler(storageRepository) }

    val syncRestoreFileUseCase by
    lazy { EvdaLinHandler(storageRepository) }

    /**
     * One instance handles SHARE_FILES, SHARE_FILE and UNSHARE_FILE messages.
     */
    val syncShareFileUseCase by
    lazy { ShareFilesHandler(storageRepository) }

    val syncTrashFileUseCase by
    lazy { FileUpsertAction(storageRepository) }

    /**
     * Handles both CREATE_PUBLIC_SHARE and DELETE_PUBLIC_SHARE messages.
     */
    val syncUpdatePublicShareUseCase by
    lazy { SaveFileHandler(storageRepository) }

    val syncUpdateFileUseCase by
    lazy { FileRefreshAction(storageRepository) }

    /**
     * The caller's observer receives the input message unchanged, not a value produced by the
     * handler. A null type matches no branch, because every compared value is a non-null enum
     * string, so it ends in the unknown-command log. The first branch whose type matches a message
     * picks its handler, and that handler's lazy property is created at this point if it does not
     * exist yet.
     */
    fun handleMessage(webSocketMessage: TreasureWSMessage, observer: MaybeErrorObserver<TreasureWSMessage>) {
        // A new adapter is built on every call and captures this call's message, so each handler
        // completion reports the message that started it, even when several calls overlap.
        val newObserver = object : CompletableErrorObserver() {
            override fun onComplete() { observer.onSuccess(webSocketMessage) }
        }

        // Each type is compared with the enum's toString() text, so an exact, case-sensitive
        // string match is needed. Only branches that call execute with newObserver report success to
        // the caller; SYNC_FOLDER_FULL, unknown types and the skipped tcloud case only log, and
        // observer is never called for them.
        if (webSocketMessage.type == TreasureWSMessageType.SYNC_STORAGE.toString()) {
            "WebSocketSyncInteractor".d("CREATE_FOLDER")
            syncStorageUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.SYNC_FOLDER.toString()) {
            "WebSocketSyncInteractor".d(webSocketMessage.type.toString())
            syncFolderUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.SYNC_FOLDER_DIFF.toString()) {
            "WebSocketSyncInteractor".d("SYNC_FOLDER_DIFF")
            // sync the folder only when its files are not from tcloud
            if (webSocketMessage.data?.files?.firstOrNull()?.providerType != "tcloud") {
                // Also reached when data or files is null or files is empty, because the safe-call
                // chain then yields null, and null is not equal to "tcloud". Only the first file's
                // providerType is checked. For example, files of [local, tcloud] are still synced,
                // while [tcloud, local] are skipped.
                syncFolderUseCase.execute(newObserver, webSocketMessage)
            }
        } else if (webSocketMessage.type == TreasureWSMessageType.SYNC_FOLDER_FULL.toString()) {
            "WebSocketSyncInteractor".d("SYNC_FOLDER_FULL")
        } else if (webSocketMessage.type == TreasureWSMessageType.UPDATE_FILE.toString()) {
            "WebSocketSyncInteractor".d("UPDATE_FILE")
            syncUpdateFileUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.CREATE_FOLDER.toString()) {
            "WebSocketSyncInteractor".d("CREATE_FOLDER")
            syncCreateFolderUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.CREATE_FOLDERS.toString()) {
            "WebSocketSyncInteractor".d("CREATE_FOLDERS")
            syncCreateFoldersUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.RENAME_FOLDER.toString()) {
            "WebSocketSyncInteractor".d("RENAME_FOLDER")
            syncRenameFolderUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.TRASH_FOLDER.toString()) {
            "WebSocketSyncInteractor".d("TRASH_FOLDER")
            syncTrashFolderUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.RENAME_FILE.toString()) {
            "WebSocketSyncInteractor".d("UPDATE_FILE")
            syncRenameFileUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.COPY_FILE.toString()) {
            "WebSocketSyncInteractor".d("COPY_FILE")
            syncCopyFileUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.MOVE_FILE.toString()) {
            "WebSocketSyncInteractor".d("MOVE_FILE")
            syncMoveFileUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.MOVE_FILES.toString()) {
            "WebSocketSyncInteractor".d("MOVE_FILES")
            // Uses the same handler instance and call as the MOVE_FILE branch above, so the two
            // types are told apart only in the log text.
            syncMoveFileUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.DELETE_TRASH.toString()) {
            "WebSocketSyncInteractor".d("DELETE_TRASH")
            syncDeleteTrashUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.FAVORITE_FILE.toString()) {
            "WebSocketSyncInteractor".d("FAVORITE_FILE")
            syncFavoriteFileUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.RESTORE_TRASH.toString()) {
            "WebSocketSyncInteractor".d("RESTORE_TRASH")
            syncRestoreFileUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.SHARE_FILES.toString() ||
            webSocketMessage.type == TreasureWSMessageType.SHARE_FILE.toString() ||
            webSocketMessage.type == TreasureWSMessageType.UNSHARE_FILE.toString()
        ) {
            "WebSocketSyncInteractor".d(webSocketMessage.type.toString())
            // The log prints the actual type here, so the three share variants can be told apart
            // in logs even though they share one handler.
            syncShareFileUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.TRASH_FILE.toString()) {
            "WebSocketSyncInteractor".d("TRASH_FILE")
            syncTrashFileUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.TRASH_FILES.toString()) {
            "WebSocketSyncInteractor".d("TRASH_FILES")
            syncDeleteMultipleTrashUseCase.execute(newObserver, webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.DELETE_MULTIPLE_TRASH.toString()) {
            "WebSocketSyncInteractor".d("DELETE_MULTIPLE_TRASH")
            // run receives only the message, so no adapter is attached here. The TRASH_FILES
            // branch passes this same lazily created instance to execute instead.
            syncDeleteMultipleTrashUseCase.run(webSocketMessage)
        } else if (webSocketMessage.type == TreasureWSMessageType.DELETE_PUBLIC_SHARE.toString() ||
            webSocketMessage.type == TreasureWSMessageType.CREATE_PUBLIC_SHARE.toString()) {
            "WebSocketSyncInteractor".d("CREATE_PUBLIC_SHARE")
            // Both public-share types reach the same handler with the same adapter; the handler is
            // left to tell creation from deletion using the message.
            syncUpdatePublicShareUseCase.execute(newObserver, webSocketMessage)
        }  else {
            "WebSocketSyncInteractor".d("UNKNOWN COMMAND")
        }
    }
}
