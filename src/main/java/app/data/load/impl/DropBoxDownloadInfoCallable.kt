/*
 * Builds download info for a path-based request without a network call. The token gets a "Bearer "
 * prefix, and the owner's file uuid is wrapped in a path request that Gson writes as JSON.
 */
package app.data.load.impl

import app.text.escape.UnicodeEscapingWriter
import cloud.elnovik.treasure.data.models.file.DownloadDropBoxPathRequest
import cloud.elnovik.treasure.domain.model.storage.storage.download.DropBoxDownloadByIdInfoModel
import java.io.StringWriter
import java.io.Writer
import java.util.concurrent.Callable

class DropBoxDownloadInfoCallable constructor(private val owner: DownloadInfoOwner, private val token: String) : Callable<DropBoxDownloadByIdInfoModel> {

    override fun call(): DropBoxDownloadByIdInfoModel {
        val bearer = "Bearer $token"
        // Serializes the path request through the escaping writer
        val writer: Writer = UnicodeEscapingWriter(StringWriter())
        // Gson serializes into the escaping writer rather than straight into the StringWriter, so
        // every character passes through UnicodeEscapingWriter.
        com.google.gson.Gson().toJson(DownloadDropBoxPathRequest(owner.fileUuid), writer)
        // The request text is read from the writer only after Gson has finished writing the whole
        // object.
        val pathRequest = writer.toString()
        return DropBoxDownloadByIdInfoModel(bearer, pathRequest)
    }
}
