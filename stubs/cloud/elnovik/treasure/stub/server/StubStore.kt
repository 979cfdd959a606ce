/*
 * In-memory stand-in for the app's backend: the storages, folders and files (their bytes, keys and
 * media kept exactly as the client sends them), uploads, downloads, trash, shares, public links,
 * plan and promotions, the file calls of the Google Drive, Dropbox and Box hosts, and the Google
 * and Dropbox sign-in pages (signed in at once: the redirect handed back) with their token exchanges.
 * Served by StubServer.
 */
package cloud.elnovik.treasure.stub.server

import cloud.elnovik.treasure.data.models.DeleteResponse
import cloud.elnovik.treasure.data.models.file.CapacityCheckRequest
import cloud.elnovik.treasure.data.models.file.CapacityCheckResponse
import cloud.elnovik.treasure.data.models.file.FileActivityItemResponse
import cloud.elnovik.treasure.data.models.file.FileActivityResponse
import cloud.elnovik.treasure.data.models.file.FileInfoResponse
import cloud.elnovik.treasure.data.models.file.FilePartsRequest
import cloud.elnovik.treasure.data.models.file.MultipleCopyRequest
import cloud.elnovik.treasure.data.models.file.PreDownloadFileResponse
import cloud.elnovik.treasure.data.models.file.PreDownloadProviderInfoResponse
import cloud.elnovik.treasure.data.models.file.PreDownloadSharedFileResponse
import cloud.elnovik.treasure.data.models.file.PreUploadBulkFilesRequest
import cloud.elnovik.treasure.data.models.file.PreUploadBulkFilesResponse
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.file.PreUploadProviderInfoResponse
import cloud.elnovik.treasure.data.models.file.S3CompleteRequest
import cloud.elnovik.treasure.data.models.file.StorageTokenResponse
import cloud.elnovik.treasure.data.models.file.StorageTokenResultResponse
import cloud.elnovik.treasure.data.models.file.UpdateFileHashBulkRequest
import cloud.elnovik.treasure.data.models.media.MediaPreviewResponse
import cloud.elnovik.treasure.data.models.search.FolderPathResponse
import cloud.elnovik.treasure.data.models.settings.CapacityResponse
import cloud.elnovik.treasure.data.models.settings.MarketingPromotionsResponse
import cloud.elnovik.treasure.data.models.settings.PlanResponse
import cloud.elnovik.treasure.data.models.settings.PromotionResponse
import cloud.elnovik.treasure.data.models.settings.PromotionsResponse
import cloud.elnovik.treasure.data.models.settings.ReferralAppliedResponse
import cloud.elnovik.treasure.data.models.settings.ReferralLinkResponse
import cloud.elnovik.treasure.data.models.settings.ReferralsAppliedResponse
import cloud.elnovik.treasure.data.models.settings.TotalCapacityResponse
import cloud.elnovik.treasure.data.models.settings.TreasurePlanResponse
import cloud.elnovik.treasure.data.models.settings.UsageCapacityResponse
import cloud.elnovik.treasure.data.models.storage.DeleteFilesResponse
import cloud.elnovik.treasure.data.models.storage.EfkResponse
import cloud.elnovik.treasure.data.models.storage.MultiFileShareRequest
import cloud.elnovik.treasure.data.models.storage.ShareResponse
import cloud.elnovik.treasure.data.models.storage.ShareWithItemRequest
import cloud.elnovik.treasure.data.models.storage.ShareWithRequest
import cloud.elnovik.treasure.data.models.storage.ShareableLinkRequest
import cloud.elnovik.treasure.data.models.storage.folder.CreateFolderResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderContentItemResponse
import cloud.elnovik.treasure.data.models.storage.folder.FolderResponse
import cloud.elnovik.treasure.data.models.storage.folder.PublicSharing
import cloud.elnovik.treasure.data.models.storage.storage.StorageResponse
import cloud.elnovik.treasure.data.models.storage.storage.StoragesResponse
import cloud.elnovik.treasure.data.models.websocket.TreasureWSData
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import cloud.elnovik.treasure.stub.server.StubServer.Account
import cloud.elnovik.treasure.stub.server.StubServer.Call
import cloud.elnovik.treasure.stub.server.StubServer.Companion.date
import cloud.elnovik.treasure.stub.server.StubServer.Companion.uuid
import cloud.elnovik.treasure.stub.server.StubServer.Route
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.security.MessageDigest
import java.util.Base64
import java.util.TreeMap

class StubStore(private val server: StubServer) {

    class Node(val uuid: String, val owner: Account, var storage: String, var parent: String?, var name: String, val folder: Boolean) {
        var fileType = if (folder) "folder" else "file"
        var mimeType: String? = null
        var size = 0L
        var efk: String? = null
        var hash: String? = null
        val created = System.currentTimeMillis()
        var modified = created
        var touched = created
        var favorite = false
        /** The file's bytes as uploaded; null until its upload is complete. */
        var bytes: ByteArray? = null
        var uploadId: String? = null
        val parts = TreeMap<Int, Pair<String, ByteArray>>()
        var metadata: String? = null
        val shares = LinkedHashMap<String, ShareWithModel>()
        var notes = ""
        var link: ShareableLinkRequest? = null
        var trashUuid: String? = null
        var deletedAt = 0L
        /** Signs the URLs handed out for the bytes. */
        val key = uuid()
        val activities = mutableListOf<FileActivityItemResponse>()
    }

    val nodes = LinkedHashMap<String, Node>()
    /** Names of files whose upload address is handed out on a storage host that does not resolve. */
    val unreachableUploads = mutableSetOf<String>()
    private val roots = HashMap<Account, Node>()
    private val promotionUuid = uuid()
    private val partSize = 8 * 1024 * 1024

    fun createStorage(a: Account) {
        roots[a] = Node(uuid(), a, a.storageUuid, null, "", true).also { nodes[it.uuid] = it }
    }

    fun root(a: Account): Node = roots.getValue(a)

    private fun mine(c: Call, uuid: String): Node = nodes[uuid]?.takeIf { it.owner == c.user } ?: throw NoSuchElementException()

    /** A file shared with the caller (and not expired), or the caller's own. */
    private fun visible(c: Call, uuid: String): Node =
        nodes[uuid]?.takeIf { it.owner == c.user || shareOf(it, c.user) != null } ?: throw NoSuchElementException()

    private fun shareOf(n: Node, a: Account): ShareWithModel? =
        n.shares[a.email]?.takeIf { live(n) && (it.expiryDate.isNullOrEmpty() || parseDate(it.expiryDate!!) > System.currentTimeMillis()) }

    private fun live(n: Node): Boolean =
        n.trashUuid == null && (n.folder || n.bytes != null) && (n.parent == null || nodes[n.parent]?.let { live(it) } == true)

    private fun children(n: Node) = nodes.values.filter { it.parent == n.uuid }

    private fun subtree(n: Node): List<Node> = listOf(n) + children(n).flatMap { subtree(it) }

    private fun path(n: Node): String = n.parent?.let { p -> nodes[p]?.let { path(it).trimEnd('/') + "/" + n.name } } ?: "/"

    private fun used(a: Account) = nodes.values.filter { it.owner == a }.sumOf { it.bytes?.size?.toLong() ?: 0L }

    fun item(n: Node, viewer: Account = n.owner): FolderContentItemResponse {
        val share = if (viewer != n.owner) n.shares[viewer.email] else null
        return FolderContentItemResponse(n.trashUuid ?: n.uuid, null, n.name, date(n.modified), n.size, n.shares.isNotEmpty(),
            n.favorite, n.trashUuid != null, n.fileType, n.storage, n.parent, n.mimeType, ArrayList(n.shares.keys),
            share?.efk ?: n.efk, date(n.created), if (n.trashUuid != null) date(n.deletedAt) else null,
            if (n.trashUuid != null) true else null, "tcloud", if (share != null) n.owner.email else null,
            PublicSharing(n.link != null), n.hash)
    }

    private fun info(n: Node, viewer: Account) = item(n, viewer).let {
        FileInfoResponse(n.uuid, n.name, it.lastModified, n.size.toInt(), n.fileType, n.mimeType, it.efk ?: "", it.shared,
            n.favorite, it.sharedWith, it.sharerEmail, n.hash)
    }

    /** One page (offset, size) of the items, as FolderResponse. */
    private fun Call.page(items: List<Node>, path: String = "/", parent: String? = null): MockResponse {
        val offset = q("offset")?.toInt() ?: 0
        val size = q("size")?.toInt() ?: items.size
        val contents = items.drop(offset).take(size).map { item(it, user) }
        return server.json(FolderResponse(path, contents, offset, contents.size, items.size, parent, null))
    }

    private fun activity(n: Node, by: Account, type: String, dest: Node? = null, sharees: List<String>? = null) {
        n.activities += FileActivityItemResponse(uuid(), by.uuid, by.email, type, n.uuid, n.owner.email, "tcloud", path(n), n.name,
            dest?.uuid, dest?.owner?.email, dest?.let { "tcloud" }, dest?.let { path(it) }, dest?.name, sharees,
            date(System.currentTimeMillis()))
    }

    private fun push(n: Node, type: String, data: TreasureWSData = TreasureWSData(n.storage, if (n.folder) n.uuid else null, n.parent)) {
        if (n.folder) data.folder = item(n) else data.file = item(n)
        data.fileUuid = n.uuid
        server.push(n.owner, type, data)
    }

    private fun blobUrl(n: Node, suffix: String = "") = server.web.url("/blob/${n.uuid}$suffix").newBuilder()
        .addQueryParameter("k", n.key).build().toString()

    private fun sorted(list: List<Node>) = list.sortedWith(compareBy({ !it.folder }, { it.name.lowercase() }))

    /** Folders first, then by the sortBy (name, updatedAt, size) and order (asc, desc) the request asks for. */
    private fun sorted(list: List<Node>, by: String?, order: String?): List<Node> {
        val key: Comparator<Node> = when (by) {
            "updatedAt" -> compareBy { it.modified }
            "size" -> compareBy { it.size }
            else -> compareBy { it.name.lowercase() }
        }
        return list.sortedWith(compareBy<Node> { !it.folder }.then(if (order == "desc") key.reversed() else key))
    }

    private fun copy(n: Node, storage: String, parent: String): Node {
        val c = Node(uuid(), n.owner, storage, parent, n.name, n.folder)
        c.fileType = n.fileType; c.mimeType = n.mimeType; c.size = n.size; c.efk = n.efk; c.hash = n.hash
        c.bytes = n.bytes; c.metadata = n.metadata
        nodes[c.uuid] = c
        children(n).filter { it.trashUuid == null }.forEach { copy(it, storage, c.uuid) }
        return c
    }

    private fun Call.folderTarget(storage: String, folder: String): Node =
        mine(this, folder).takeIf { it.folder && it.storage == storage && live(it) } ?: throw NoSuchElementException()

    private fun Call.copyTo(n: Node, storage: String, folder: String) {
        val dest = folderTarget(storage, folder)
        val c = copy(n, storage, dest.uuid)
        activity(n, user, "COPY_TO", c)
        activity(c, user, "COPY_FROM", n)
        push(c, "COPY_FILE", TreasureWSData(storage, folder, destStorageUuid = storage, destFolderUuid = folder,
            srcFileUuid = n.uuid, srcStorageUuid = n.storage, destFile = item(c)))
    }

    private fun Call.moveTo(n: Node, storage: String, folder: String): Boolean {
        val dest = folderTarget(storage, folder)
        if (subtree(n).contains(dest)) return false
        subtree(n).forEach { it.storage = storage }
        val from = n.parent
        n.parent = dest.uuid
        activity(n, user, "MOVE", dest)
        push(n, "MOVE_FILE", TreasureWSData(storage, folder, from, srcFileUuid = n.uuid, destStorageUuid = storage, destFolderUuid = folder))
        return true
    }

    private fun Call.trash(n: Node): String {
        if (n.parent == null) throw NoSuchElementException()
        n.trashUuid = uuid()
        n.deletedAt = System.currentTimeMillis()
        activity(n, user, "TRASH")
        push(n, if (n.folder) "TRASH_FOLDER" else "TRASH_FILE",
            TreasureWSData(n.storage, n.parent, n.parent, trashUuid = n.trashUuid, uuid = n.uuid))
        return n.trashUuid!!
    }

    private fun Call.trashed(t: String): Node =
        nodes.values.firstOrNull { it.trashUuid == t && it.owner == user } ?: throw NoSuchElementException()

    private fun Call.restore(n: Node) {
        n.trashUuid = null
        if (nodes[n.parent]?.let { live(it) } != true) n.parent = root(user).uuid
        activity(n, user, "RESTORE")
        push(n, "RESTORE_TRASH")
    }

    private fun purge(n: Node) = subtree(n).forEach { nodes.remove(it.uuid) }

    private fun Call.share(n: Node, sharees: List<ShareWithItemRequest>, notes: String) {
        sharees.forEach { n.shares[it.username] = ShareWithModel(it.efk, it.username, it.expiryDate) }
        n.notes = notes
        activity(n, user, "SHARE", sharees = sharees.map { it.username })
        push(n, "SHARE_FILE")
        sharees.mapNotNull { server.accounts[it.username] }.forEach {
            server.push(it, "SHARE_FILE", TreasureWSData(it.storageUuid, it.shareUuid, file = item(n, it), fileUuid = n.uuid))
        }
    }

    private fun preUpload(c: Call, storage: String, r: PreUploadFileRequest): PreUploadProviderInfoResponse {
        // a connected storage: the app uploads to the provider's host with the storage's token
        external(c.user, storage)?.let {
            val path = r.parentUuid.trimEnd('/') + "/" + r.name
            return PreUploadProviderInfoResponse("POST", "", uuid(), null, it.get("accessToken").asString, r.parentUuid, null, path, r.parentUuid, r.secureUpload)
        }
        val parent = c.folderTarget(storage, r.parentUuid)
        val n = Node(uuid(), c.user, storage, parent.uuid, r.name, false)
        n.mimeType = r.mimeType; n.efk = r.efk; n.size = r.size
        if (r.secureUpload) n.fileType = "tcloud_file"
        if (r.multipart == true) n.uploadId = uuid()
        nodes[n.uuid] = n
        val url = if (r.name in unreachableUploads) "http://storage.invalid/blob/${n.uuid}" else blobUrl(n)
        return PreUploadProviderInfoResponse("PUT", url, n.uuid, n.uploadId, "", "", null, "", "", r.secureUpload)
    }

    private fun completed(n: Node, by: Account, data: ByteArray) {
        n.bytes = data
        n.size = data.size.toLong()
        n.modified = System.currentTimeMillis()
        n.touched = n.modified
        n.uploadId = null
        n.parts.clear()
        activity(n, by, "UPLOAD")
        push(n, "UPDATE_FILE")
    }

    private fun md5(data: ByteArray) = MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }

    private fun search(c: Call): List<Node> {
        val storages = c.url.queryParameterValues("storageUuid")
        val f = { k: String -> c.q(k)?.takeIf { it.isNotEmpty() } }
        val pool = if (f("sharedWithMe") == "true") nodes.values.filter { it.owner != c.user && shareOf(it, c.user) != null }
        else nodes.values.filter {
            it.owner == c.user && it.parent != null && (storages.isEmpty() || it.storage in storages) &&
                (if (f("trashed") == "true") it.trashUuid != null else live(it))
        }
        return sorted(pool.filter { n ->
            (f("name")?.let { n.name.contains(it, true) } ?: true) &&
                (f("fileType")?.let { n.fileType == it } ?: true) &&
                (f("favorite") != "true" || n.favorite) &&
                (f("startDate")?.let { n.modified >= parseDate(it) } ?: true) &&
                (f("endDate")?.let { n.modified <= parseDate(it) } ?: true) &&
                (f("minSize")?.let { !n.folder && n.size >= it.toLong() } ?: true) &&
                (f("maxSize")?.let { !n.folder && n.size <= it.toLong() } ?: true) &&
                (f("mimeType")?.let { n.mimeType in it.split(",") } ?: true) &&
                (f("extension")?.let { n.name.substringAfterLast('.', "").lowercase() in it.lowercase().split(",") } ?: true)
        })
    }

    private fun capacity(storage: Long) = CapacityResponse(null, storage, 0, 0, 0, 0, 0, null, null)

    /** Answers the app's SYNC_FOLDER / SYNC_STORAGE requests with the folder's contents; other messages are taken silently. */
    fun onSocketMessage(a: Account, m: TreasureWSMessage): TreasureWSMessage? {
        if (m.type != "SYNC_FOLDER" && m.type != "SYNC_STORAGE") return null
        val folder = nodes[m.data?.folderUuid]?.takeIf { it.owner == a && it.folder && live(it) } ?: root(a)
        val list = children(folder).filter { live(it) }
        return TreasureWSMessage(m.type, m.traceId, TreasureWSData(folder.storage, folder.uuid, folder.parent,
            files = list.filter { !it.folder }.map { item(it) }, folders = list.filter { it.folder }.map { item(it) }), "SUCCESS")
    }

    internal fun routes(): List<Route> = listOf(
        Route("GET", "/api/v1/storages", "full") {
            val own = StorageResponse(user.storageUuid, "tcloud", user.email, root(user).uuid)
            server.json(StoragesResponse(listOf(own) + user.external.map { server.gson.fromJson(it, StorageResponse::class.java) },
                user.shareUuid, user.trashUuid))
        },
        Route("GET", "/api/v1/storages/{s}/token", "full") {
            val ext = user.external.firstOrNull { it.get("uuid").asString == groups[0] } ?: throw NoSuchElementException()
            server.json(StorageTokenResultResponse(StorageTokenResponse(groups[0], ext.get("accessToken").asString)))
        },
        Route("POST", "/api/v1/storages/capacity/check", "full") {
            val r = body(CapacityCheckRequest::class.java)
            server.json(CapacityCheckResponse(used(user) + r.totalSize <= server.capacityBytes))
        },
        Route("POST", "/api/v1/storages/{provider}/token", "full") {
            val r = json()
            val storage = JsonObject().apply {
                addProperty("uuid", uuid()); addProperty("provider", groups[0]); addProperty("username", user.email)
                addProperty("rootFolderUuid", when (groups[0]) { "box" -> "0"; "dropbox" -> ""; else -> "root" }); add("refreshToken", r.get("refreshToken"))
                // Drive is connected with its refresh token only: the backend gets its access token from Google (here, a new one)
                addProperty("accessToken", r.get("accessToken")?.takeUnless { it.isJsonNull }?.asString ?: uuid())
            }
            user.external += storage
            server.json(server.gson.fromJson(storage, StorageResponse::class.java))
        },
        Route("GET", "/api/v1/storages/{s}/dir/", "full") { hostListing(external(user, groups[0]) ?: throw NoSuchElementException(), "") },
        Route("GET", "/api/v1/storages/{s}/dir/{f}", "full") {
            external(user, groups[0])?.let { return@Route hostListing(it, groups[1]) }
            val folder = folderTarget(groups[0], groups[1])
            val list = children(folder).filter { live(it) && (q("onlyDir") != "true" || it.folder) }
            page(sorted(list, q("sortBy"), q("order")), path(folder), folder.parent)
        },
        Route("POST", "/api/v1/storages/{s}/dir", "full") {
            val parent = folderTarget(groups[0], q("parentUuid")!!)
            val n = Node(uuid(), user, groups[0], parent.uuid, q("name")!!, true).also { nodes[it.uuid] = it }
            push(n, "CREATE_FOLDER")
            server.json(CreateFolderResponse(n.uuid))
        },
        Route("PUT", "/api/v1/storages/{s}/dir/{f}", "full") {
            val n = mine(this, groups[1])
            n.name = q("name")!!
            activity(n, user, "RENAME")
            push(n, "RENAME_FOLDER")
            server.json(info(n, user))
        },
        Route("DELETE", "/api/v1/storages/{s}/dir/{f}", "full") { server.json(DeleteResponse(trash(mine(this, groups[1])))) },
        Route("GET", "/api/v1/storages/{s}/files/{f}/parents", "full") {
            val chain = generateSequence(nodes[mine(this, groups[1]).parent]) { nodes[it.parent] }.toList().reversed()
            server.json(chain.map { FolderPathResponse(it.uuid, if (it.parent == null) "/" else it.name) })
        },
        // Trash: listed and addressed by trash uuid
        Route("GET", "/api/v1/storages/files/trashed", "full") {
            if (q("trashUuid") != user.trashUuid) throw NoSuchElementException()
            page(nodes.values.filter { it.owner == user && it.trashUuid != null }.sortedByDescending { it.deletedAt })
        },
        Route("POST", "/api/v1/storages/files/trashed/{t}/restore", "full") { restore(trashed(groups[0])); server.status(200) },
        Route("DELETE", "/api/v1/storages/files/trashed/{t}", "full") {
            val n = trashed(groups[0]); purge(n)
            server.push(user, "DELETE_TRASH", TreasureWSData(n.storage, trashUuid = groups[0]))
            server.status(200)
        },
        Route("POST", "/api/v1/storages/{s}/files/trashed/restore", "full") {
            json().getAsJsonArray("trashUuids").map { trashed(it.asString) }.forEach { restore(it) }
            server.status(200)
        },
        Route("DELETE", "/api/v1/storages/{s}/files/trashed/empty", "full") {
            nodes.values.filter { it.owner == user && it.storage == groups[0] && it.trashUuid != null }.forEach { purge(it) }
            server.push(user, "DELETE_MULTIPLE_TRASH", TreasureWSData(groups[0]))
            server.status(200)
        },
        Route("DELETE", "/api/v1/storages/{s}/files/trashed", "full") {
            val ids = json().getAsJsonArray("trashUuids").map { it.asString }
            ids.map { trashed(it) }.forEach { purge(it) }
            server.push(user, "DELETE_MULTIPLE_TRASH", TreasureWSData(groups[0], fileUuids = ids))
            server.status(200)
        },
        // Uploads
        Route("POST", "/api/v1/storages/{s}/files", "full") {
            server.json(PreUploadFileResponse("upload", "tcloud", preUpload(this, groups[0], body(PreUploadFileRequest::class.java))))
        },
        Route("POST", "/api/v1/storages/{s}/files/upload", "full") {
            val r = body(PreUploadBulkFilesRequest::class.java)
            server.json(PreUploadBulkFilesResponse("upload", "tcloud", r.uploads.map { preUpload(this, groups[0], it) }))
        },
        Route("POST", "/api/v1/storages/{s}/files/parts", "full") {
            val results = body(FilePartsRequest::class.java).parts.map { p ->
                val n = mine(this, p.fileUuid)
                if (n.uploadId != p.uploadId) throw NoSuchElementException()
                PreUploadProviderInfoResponse("PUT", blobUrl(n, "/part"), n.uuid, n.uploadId, "", "", null, "", "", n.fileType == "tcloud_file")
            }
            server.json(PreUploadBulkFilesResponse("upload", "tcloud", results))
        },
        Route("PUT", "/blob/{f}/part", null) {
            val n = nodes[groups[0]]?.takeIf { it.key == q("k") && it.uploadId != null && it.uploadId == q("uploadId") }
                ?: return@Route server.status(403)
            val tag = "\"${md5(bytes)}\""
            n.parts[q("partNumber")!!.toInt()] = tag to bytes
            server.status(200).setHeader("ETag", tag)
        },
        Route("PUT", "/blob/{f}", null) {
            val n = nodes[groups[0]]?.takeIf { it.key == q("k") && it.uploadId == null } ?: return@Route server.status(403)
            completed(n, n.owner, bytes)
            server.status(200).setHeader("ETag", "\"${md5(bytes)}\"")
        },
        Route("GET", "/blob/{f}", null) {
            val n = nodes[groups[0]]?.takeIf { it.key == q("k") && it.bytes != null } ?: return@Route server.status(403)
            server.bytes(n.bytes!!)
        },
        Route("POST", "/api/v1/storages/{s}/files/{f}/complete", "full") {
            val n = mine(this, groups[1])
            val r = body(S3CompleteRequest::class.java)
            if (n.uploadId != r.uploadId || r.parts.isEmpty()) return@Route server.status(400)
            val parts = r.parts.sortedBy { it.partNumber }.map { n.parts[it.partNumber]?.takeIf { p -> p.first == it.tag } ?: return@Route server.status(400) }
            completed(n, user, parts.fold(ByteArray(0)) { acc, p -> acc + p.second })
            server.status(200)
        },
        Route("POST", "/api/v1/storages/{s}/files/hash", "full") {
            // a connected storage's files are kept by its provider: no hash is kept for them here
            if (external(user, groups[0]) == null) body(UpdateFileHashBulkRequest::class.java).fileHashList.forEach { mine(this, it.fileUuid).hash = it.hash }
            server.status(200)
        },
        Route("POST", "/api/v1/storages/{s}/files/copy", "full") {
            val r = body(MultipleCopyRequest::class.java)
            r.fileUuids.map { mine(this, it) }.forEach { copyTo(it, r.storageUuid, r.folderUuid) }
            server.status(200)
        },
        Route("POST", "/api/v1/storages/{s}/files/move", "full") {
            val r = json()
            val ok = r.getAsJsonArray("fileUuids").map { mine(this, it.asString) }
                .all { moveTo(it, r.get("storageUuid").asString, r.get("folderUuid").asString) }
            server.status(if (ok) 200 else 409)
        },
        Route("DELETE", "/api/v1/storages/{s}/files", "full") {
            val ids = json().getAsJsonArray("fileUuids").map { it.asString }
            val map = HashMap(ids.associateWith { trash(mine(this, it)) })
            server.push(user, "TRASH_FILES", TreasureWSData(groups[0], q("folderUuid"), fileUuids = ids))
            server.json(DeleteFilesResponse("tcloud", map))
        },
        // Downloads and media
        Route("GET", "/api/v1/storages/{s}/files/{f}/download", "full") {
            // a connected storage's file: the app fetches it from the provider's host with the storage's token
            // (Dropbox's through a temporary link the backend asks Dropbox for)
            external(user, groups[0])?.let { return@Route server.json(PreDownloadFileResponse("download", it.get("provider").asString,
                PreDownloadProviderInfoResponse("GET", "", server.url() + "dropbox/temp/" + groups[1], it.get("accessToken").asString, groups[1], groups[1]))) }
            val n = mine(this, groups[1]).takeIf { live(it) && !it.folder } ?: throw NoSuchElementException()
            n.touched = System.currentTimeMillis()
            activity(n, user, "DOWNLOAD")
            server.json(PreDownloadFileResponse("download", "tcloud", PreDownloadProviderInfoResponse("GET", blobUrl(n), "", "", n.uuid, "")))
        },
        Route("GET", "/api/v1/storages/files/shared/{f}/download", "full") {
            val n = visible(this, groups[0])
            activity(n, user, "DOWNLOAD")
            server.json(PreDownloadSharedFileResponse("GET", blobUrl(n)))
        },
        Route("GET", "/api/v1/storages/files/shared/{f}/media", "full") {
            val n = visible(this, groups[0])
            server.json(MediaPreviewResponse(n.metadata, item(n, user).efk ?: ""))
        },
        Route("PUT", "/api/v1/storages/files/shared/{f}/efk", "full") {
            val n = visible(this, groups[0])
            val efk = json().get("efk").asString
            (n.shares[user.email] ?: throw NoSuchElementException()).efk = efk
            server.json(EfkResponse(efk))
        },
        Route("GET", "/api/v1/storages/{s}/files/{f}/media", "full") {
            val n = mine(this, groups[1])
            server.json(MediaPreviewResponse(n.metadata, n.efk ?: ""))
        },
        Route("POST", "/api/v1/storages/{s}/files/{f}/media", "full") { mine(this, groups[1]).metadata = json().get("metadata").asString; server.status(200) },
        Route("GET", "/api/v1/storages/{s}/files/{f}/activities", "full") {
            val list = mine(this, groups[1]).activities.reversed()
            val offset = q("offset")?.toInt() ?: 0
            val page = list.drop(offset).take(q("size")?.toInt() ?: list.size)
            server.json(FileActivityResponse(page, offset, page.size, list.size))
        },
        // Favourites, recent, search
        Route("POST", "/api/v1/storages/{s}/files/{f}/favorite", "full") {
            val n = mine(this, groups[1]); n.favorite = true; activity(n, user, "FAVORITE"); push(n, "FAVORITE_FILE"); server.status(200)
        },
        Route("DELETE", "/api/v1/storages/{s}/files/{f}/favorite", "full") {
            val n = mine(this, groups[1]); n.favorite = false; activity(n, user, "UNFAVORITE"); push(n, "FAVORITE_FILE"); server.status(200)
        },
        Route("GET", "/api/v1/storages/files/favorites", "full") { page(sorted(nodes.values.filter { it.owner == user && it.favorite && live(it) })) },
        Route("GET", "/api/v1/storages/files/recent", "full") {
            page(nodes.values.filter { it.owner == user && !it.folder && live(it) }.sortedByDescending { it.touched })
        },
        Route("GET", "/api/v1/storages/files/search", "full") { page(search(this)) },
        // Shares and public links
        Route("GET", "/api/v1/storages/files/shared", "full") {
            if (q("shareUuid") != user.shareUuid) throw NoSuchElementException()
            page(sorted(nodes.values.filter { it.owner != user && shareOf(it, user) != null }), "/", null)
        },
        Route("GET", "/api/v1/storages/files/shares", "full") { page(sorted(nodes.values.filter { it.owner == user && it.shares.isNotEmpty() && live(it) })) },
        Route("GET", "/api/v1/storages/files/share/public", "full") { page(sorted(nodes.values.filter { it.owner == user && it.link != null && live(it) })) },
        Route("POST", "/api/v1/storages/{s}/multifiles/share", "full") {
            val r = body(MultiFileShareRequest::class.java)
            r.filesList.forEach { share(mine(this, it.uuid), it.sharees, r.notes) }
            server.json(JsonObject())
        },
        Route("GET", "/api/v1/storages/{s}/files/{f}/share/public", "full") {
            val l = mine(this, groups[1]).link ?: throw NoSuchElementException()
            // a link without expiry has none (null), as the client reads it
            server.json(mapOf("encryptedPassword" to l.encryptedPassword, "expiryDate" to l.expiryDate, "iv" to (l.iv ?: ""), "url" to l.url))
        },
        Route("POST", "/api/v1/storages/{s}/files/{f}/share/public", "full") {
            val n = mine(this, groups[1])
            val type = if (n.link == null) "CREATE_PUBLIC_SHARE" else "UPDATE_PUBLIC_SHARE"
            val sent = body(ShareableLinkRequest::class.java)
            // an update sends the password and expiry only: the link keeps its keys
            n.link = n.link?.let { sent.copy(iv = sent.iv ?: it.iv, passwordHash = sent.passwordHash ?: it.passwordHash,
                salt = sent.salt ?: it.salt, slefk = sent.slefk ?: it.slefk) } ?: sent
            activity(n, user, type); push(n, "CREATE_PUBLIC_SHARE")
            server.status(200)
        },
        Route("DELETE", "/api/v1/storages/{s}/files/{f}/share/public", "full") {
            val n = mine(this, groups[1])
            n.link ?: throw NoSuchElementException()
            n.link = null
            activity(n, user, "DELETE_PUBLIC_SHARE"); push(n, "DELETE_PUBLIC_SHARE")
            server.status(200)
        },
        Route("GET", "/api/v1/storages/{s}/files/{f}/share", "full") {
            val n = mine(this, groups[1])
            server.json(ShareResponse(n.shares.values.toList(), n.notes))
        },
        Route("POST", "/api/v1/storages/{s}/files/{f}/share", "full") {
            val r = body(ShareWithRequest::class.java)
            share(mine(this, groups[1]), r.shareWith, r.notes)
            server.json(JsonObject())
        },
        Route("DELETE", "/api/v1/storages/{s}/files/{f}/share", "full") {
            val n = mine(this, groups[1])
            val gone = json().getAsJsonArray("unshareWith").map { it.asString }
            gone.forEach { n.shares.remove(it) }
            activity(n, user, "UNSHARE", sharees = gone)
            push(n, "UNSHARE_FILE")
            gone.mapNotNull { server.accounts[it] }.forEach { server.push(it, "UNSHARE_FILE", TreasureWSData(it.storageUuid, it.shareUuid, fileUuid = n.uuid)) }
            server.status(200)
        },
        // One file
        Route("POST", "/api/v1/storages/{s}/files/{f}/copy", "full") {
            val r = json()
            copyTo(mine(this, groups[1]), r.get("storageUuid").asString, r.get("folderUuid").asString)
            server.status(200)
        },
        Route("POST", "/api/v1/storages/{s}/files/{f}/move", "full") {
            val r = json()
            server.status(if (moveTo(mine(this, groups[1]), r.get("storageUuid").asString, r.get("folderUuid").asString)) 200 else 409)
        },
        Route("GET", "/api/v1/storages/{s}/files/{f}", "full") {
            val n = visible(this, groups[1]).takeIf { live(it) } ?: throw NoSuchElementException()
            n.touched = System.currentTimeMillis()
            server.json(info(n, user))
        },
        Route("PUT", "/api/v1/storages/{s}/files/{f}", "full") {
            val n = mine(this, groups[1])
            n.name = q("name")!!
            n.modified = System.currentTimeMillis(); n.touched = n.modified
            activity(n, user, "RENAME")
            push(n, "RENAME_FILE")
            server.json(info(n, user))
        },
        Route("DELETE", "/api/v1/storages/{s}/files/{f}", "full") { server.json(DeleteResponse(trash(mine(this, groups[1])))) },
        // Plan and promotions
        Route("GET", "/api/v1/plan", "full") {
            val plan = PlanResponse(promotionUuid, "STANDARD", "Standard plan", capacity(server.capacityBytes), "", true, false, true)
            server.json(TreasurePlanResponse(UsageCapacityResponse(capacity(used(user))), TotalCapacityResponse(capacity(server.capacityBytes)),
                plan, capacity(applied(user).size * REFERRAL_REWARD), capacity(0)))
        },
        Route("GET", "/api/v1/promotions/referral", "full") {
            server.json(PromotionsResponse(listOf(PromotionResponse(promotionUuid, "Referral", "Storage for each friend who joins",
                "Join me", "REFERRAL", true, 1, 24 * 365, "STORAGE", capacity(10 * REFERRAL_REWARD), capacity(REFERRAL_REWARD),
                applied(user).size, false, true))))
        },
        Route("GET", "/api/v1/promotions/referral/applied", "full") { server.json(ReferralsAppliedResponse(applied(user))) },
        Route("POST", "/api/v1/promotions/referral/send", "full") {
            user.referees += json().getAsJsonArray("referees").map { it.asString }
            server.status(200)
        },
        Route("GET", "/api/v1/promotions/referral/{p}/link", "full") {
            if (groups[0] != promotionUuid) throw NoSuchElementException()
            server.json(ReferralLinkResponse(server.url() + "signup?promotion=$promotionUuid&referrer=${user.uuid}"))
        },
        Route("GET", "/api/v1/promotions/marketing/applied", "full") { server.json(MarketingPromotionsResponse(server.marketingPromotions)) },
    )

    /** Referral rewards: one for each invited friend who has signed up since. */
    private fun applied(a: Account) = a.referees.mapNotNull { server.accounts[it] }.map {
        ReferralAppliedResponse("Referral", "A friend joined", it.dateJoined, date(System.currentTimeMillis() + 365L * 86400_000), it.email, capacity(REFERRAL_REWARD))
    }

    // ---- The Google Drive, Dropbox and Box file calls, answered here through the host setting ----

    private class HostFile(val id: String, var name: String, val bytes: ByteArray)

    /** The caller's connected storage [storage] (Google Drive, Dropbox, Box), or null. */
    private fun external(a: Account, storage: String) = a.external.firstOrNull { it.get("uuid").asString == storage }

    /** A connected storage's folder, as the backend lists it from the provider: the files its host holds. */
    private fun hostListing(storage: JsonObject, folder: String): MockResponse {
        val provider = storage.get("provider").asString
        val files = hostFiles.filterKeys { it.startsWith("$provider:") }.values.distinct().map {
            FolderContentItemResponse(it.id, it.id, it.name.substringAfterLast('/'), date(System.currentTimeMillis()), it.bytes.size.toLong(),
                false, false, false, "file", storage.get("uuid").asString, folder, null, arrayListOf(), null,
                date(System.currentTimeMillis()), null, null, provider, null, PublicSharing(false), null)
        }
        return server.json(FolderResponse("/", files, 0, files.size, files.size, null, null))
    }

    private val hostFiles = HashMap<String, HostFile>()
    private val dropboxSessions = HashMap<String, java.io.ByteArrayOutputStream>()
    private val boxSessions = HashMap<String, Pair<Long, TreeMap<Long, ByteArray>>>()

    /** The bytes [provider]'s host holds under [name] (as a test reads what the host got). */
    internal fun hostBytes(provider: String, name: String): ByteArray? = hostFiles["$provider:$name"]?.bytes

    private fun host(provider: String, name: String, bytes: ByteArray): HostFile =
        HostFile(uuid(), name, bytes).also { hostFiles["$provider:${it.id}"] = it; hostFiles["$provider:$name"] = it }

    private fun Call.arg(): JsonObject = server.gson.fromJson(header("Dropbox-API-Arg"), JsonObject::class.java)

    /**
     * Dropbox's file metadata also carries .tag, path_lower, rev, content_hash and modification
     * times, but only id, name, path_display and size are sent here.
     */
    private fun dropboxMeta(f: HostFile) = server.json(mapOf("id" to "id:${f.id}", "name" to f.name.substringAfterLast('/'),
        "path_display" to f.name, "size" to f.bytes.size))

    private fun boxEntry(f: HostFile, code: Int = 201) =
        server.json(mapOf("total_count" to 1, "entries" to listOf(mapOf("type" to "file", "id" to f.id, "name" to f.name, "size" to f.bytes.size))), code)

    private fun sha1(data: ByteArray) = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(data))

    /** The parts of a multipart body: (headers, bytes). */
    private fun Call.multipart(): List<Pair<String, ByteArray>> {
        val boundary = header("Content-Type")!!.substringAfter("boundary=").trim('"')
        return String(bytes, Charsets.ISO_8859_1).split("--$boundary").drop(1).dropLast(1).map {
            val head = it.substringBefore("\r\n\r\n")
            head to it.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }

    /**
     * Any non-blank Authorization header passes, and the token is never compared with those
     * issued, whereas Google, Dropbox and Box answer 401 to an unknown or expired token.
     */
    private fun Call.hostAuthorized() = !header("Authorization").isNullOrBlank()

    private fun hostRoute(method: String, path: String, handle: Call.() -> MockResponse) =
        Route(method, path, null) { if (hostAuthorized()) handle() else server.status(401) }

    /** Codes handed back by the sign-in pages, until exchanged for tokens. */
    private val signInCodes = HashSet<String>()

    /** A sign-in page: the user signs in at once and the browser is sent back to [to] with a code. */
    private fun signedIn(to: String, state: String?): MockResponse {
        // The browser is sent back at once with no sign-in or consent page, and client_id, scope
        // and any PKCE challenge in the query are not read, unlike Google's page.
        val code = uuid().also { signInCodes += it }
        val query = "code=$code" + (state?.let { "&state=" + java.net.URLEncoder.encode(it, "UTF-8") } ?: "")
        return server.status(302).setHeader("Location", to + (if ('?' in to) "&" else "?") + query)
    }

    /** A token exchange (form body): a code of a sign-in page gives an access and a refresh token. */
    private fun Call.tokens(): MockResponse {
        val form = text.split("&").associate { java.net.URLDecoder.decode(it.substringBefore("="), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        // Only the code is checked, and only once: client_id, redirect_uri, grant_type and the
        // PKCE code_verifier are not read. A refresh_token grant carries no code, so it gets
        // invalid_grant here, whereas Google and Dropbox answer it with a new access token.
        if (!signInCodes.remove(form["code"])) return server.json(mapOf("error" to "invalid_grant"), 400)
        return server.json(mapOf("access_token" to uuid(), "refresh_token" to uuid(), "token_type" to "bearer", "expires_in" to 3600,
            "uid" to "1", "account_id" to "dbid:stand-in", "scope" to ""))
    }

    internal fun hostRoutes(): List<Route> = listOf(
        // Sign-in pages and token exchanges of Google and Dropbox
        Route("GET", "/o/oauth2/v2/auth", null) { signedIn(q("redirect_uri")!!, q("state")) },
        Route("POST", "/o/oauth2/token", null) { tokens() },
        Route("POST", "/oauth2/token", null) { tokens() },
        Route("GET", "/1/connect", null) {
            // Dropbox's page answers the app's db-<key> scheme with the token type and, as its secret, a code for the PKCE exchange
            val code = uuid().also { signInCodes += it }
            server.status(302).setHeader("Location", "db-${q("k")}://1/connect?oauth_token=oauth2code%3A&oauth_token_secret=$code&uid=1&state=" +
                java.net.URLEncoder.encode(q("state")!!, "UTF-8"))
        },
        hostRoute("POST", "/2/files/upload_session/start") {
            // The start call's Dropbox-API-Arg, with its close flag, is not read here, unlike
            // Dropbox.
            val id = uuid()
            dropboxSessions[id] = java.io.ByteArrayOutputStream().apply { write(bytes) }
            server.json(mapOf("session_id" to id))
        },
        hostRoute("POST", "/2/files/upload_session/append_v2") {
            val cursor = arg().getAsJsonObject("cursor")
            val s = dropboxSessions[cursor.get("session_id").asString] ?: return@hostRoute server.status(404)
            // A wrong offset gets only an error_summary, whereas Dropbox's 409 body also holds an
            // error object giving the correct offset to resume from.
            if (cursor.get("offset").asLong != s.size().toLong()) return@hostRoute server.json(mapOf("error_summary" to "incorrect_offset/"), 409)
            s.write(bytes)
            server.json(null)
        },
        hostRoute("POST", "/2/files/upload_session/finish") {
            val a = arg()
            // The cursor's offset is not checked when finishing, whereas Dropbox rejects a wrong
            // offset on finish as it does on append.
            val s = dropboxSessions.remove(a.getAsJsonObject("cursor").get("session_id").asString) ?: return@hostRoute server.status(404)
            s.write(bytes)
            // The commit's mode and autorename are not read, here and in the single-call upload
            // below, so a path already held is replaced, where Dropbox's default add mode reports
            // a conflict.
            dropboxMeta(host("dropbox", a.getAsJsonObject("commit").get("path").asString, s.toByteArray()))
        },
        hostRoute("POST", "/2/files/upload") { dropboxMeta(host("dropbox", arg().get("path").asString, bytes)) },
        hostRoute("POST", "/2/files/download") {
            // A missing path gets 409 with no body, where Dropbox sends a path/not_found error
            // object, and the Dropbox-API-Result header holds only id and name rather than the
            // file's full metadata.
            val f = hostFiles["dropbox:" + arg().get("path").asString.removePrefix("id:")] ?: return@hostRoute server.status(409)
            server.bytes(f.bytes).setHeader("Dropbox-API-Result", server.gson.toJson(mapOf("id" to "id:${f.id}", "name" to f.name)))
        },
        Route("GET", "/dropbox/temp/{id}", null) { hostFiles["dropbox:${groups[0]}"]?.let { server.bytes(it.bytes) } ?: server.status(404) },
        hostRoute("POST", "/api/2.0/files/upload_sessions") {
            val r = json()
            // Any file size is taken and folder_id is not read, whereas Box requires the folder
            // and opens chunked sessions only for files of at least 20 MB.
            val size = r.get("file_size").asLong
            val id = uuid()
            boxSessions[id] = size to TreeMap()
            hostFiles["box-name:$id"] = HostFile(id, r.get("file_name").asString, ByteArray(0))
            // Box's answer also holds session_expires_at, num_parts_processed and
            // session_endpoints, none of which are sent here.
            server.json(mapOf("id" to id, "part_size" to partSize, "total_parts" to ((size + partSize - 1) / partSize)), 201)
        },
        hostRoute("PUT", "/api/2.0/files/upload_sessions/{id}") {
            val s = boxSessions[groups[0]] ?: return@hostRoute server.status(404)
            if (header("digest") != "sha=" + sha1(bytes)) return@hostRoute server.status(412)
            // Any offset and length that content-range names are taken, whereas Box requires each
            // part but the last to be exactly part_size long and to start on a multiple of it.
            val (from, to) = header("content-range")!!.removePrefix("bytes ").substringBefore('/').split('-').map { it.toLong() }
            if (to - from + 1 != bytes.size.toLong()) return@hostRoute server.status(416)
            s.second[from] = bytes
            server.json(mapOf("part" to mapOf("part_id" to md5(bytes).take(8), "size" to bytes.size, "offset" to from)))
        },
        hostRoute("POST", "/api/2.0/files/upload_sessions/{id}/commit") {
            val s = boxSessions[groups[0]] ?: return@hostRoute server.status(404)
            // The body's parts list is not read: every part received is joined in offset order,
            // and a part sent twice at one offset keeps the later bytes. Box commits the parts the
            // body lists and checks them against those uploaded.
            val data = s.second.values.fold(ByteArray(0)) { acc, p -> acc + p }
            if (data.size.toLong() != s.first || header("digest") != "sha=" + sha1(data)) return@hostRoute server.status(412)
            boxSessions.remove(groups[0])
            boxEntry(host("box", hostFiles.remove("box-name:${groups[0]}")!!.name, data))
        },
        hostRoute("OPTIONS", "/2.0/files/content") { server.json(mapOf("upload_url" to server.url() + "api/2.0/files/content")) },
        hostRoute("POST", "/api/2.0/files/content") {
            // The first part is read as the attributes and the last as the file, parent.id is not
            // read, and a name already held is replaced, where Box answers 409 item_name_in_use.
            val parts = multipart()
            val attrs = server.gson.fromJson(String(parts.first().second), JsonObject::class.java)
            boxEntry(host("box", attrs.get("name").asString, parts.last().second))
        },
        hostRoute("GET", "/2.0/files/{id}/content") { hostFiles["box:${groups[0]}"]?.let { server.bytes(it.bytes) } ?: server.status(404) },
        hostRoute("POST", "/upload/drive/v3/files") {
            // The uploadType query parameter is not read and every body is split as multipart,
            // whereas Drive also takes media and resumable uploads; the metadata's parents are not
            // read either.
            val parts = multipart()
            val meta = server.gson.fromJson(String(parts.first().second), JsonObject::class.java)
            val f = host("gdrive", meta.get("name").asString, parts.last().second)
            // Drive's default answer holds kind, id, name and mimeType, but only id and name come
            // back here.
            server.json(mapOf("id" to f.id, "name" to f.name))
        },
        hostRoute("GET", "/drive/v3/files/{id}") { hostFiles["gdrive:${groups[0]}"]?.let { server.bytes(it.bytes) } ?: server.status(404) },
        hostRoute("GET", "/drive/v3/files/{id}/export") {
            // The stored bytes come back unconverted, only labelled with the asked mimeType,
            // whereas Drive exports only Google Workspace documents and converts them. Likewise
            // the files/{id} route above gives the bytes whatever alt says, where Drive gives
            // metadata unless alt=media.
            hostFiles["gdrive:${groups[0]}"]?.let { server.bytes(it.bytes).setHeader("Content-Type", q("mimeType")!!) } ?: server.status(404)
        },
    )

    companion object {
        const val REFERRAL_REWARD = 1024L * 1024 * 1024

        /** Dates the client sends: epoch milliseconds, or ISO-8601 with or without time. */
        fun parseDate(s: String): Long = s.toLongOrNull() ?: runCatching {
            java.time.OffsetDateTime.parse(s.replace(Regex("([+-]\\d\\d)(\\d\\d)$"), "$1:$2")).toInstant().toEpochMilli()
        }.getOrElse { java.time.LocalDate.parse(s.take(10)).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli() }
    }
}
