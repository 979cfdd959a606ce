/*
 * Creates a Box upload session for a file and publishes it to later tasks. The request uses the
 * pre-upload result's uuid and Box parent id plus DERIVED_FILE_SIZE. The response is stored under
 * BOX_UPLOAD_SESSION, the key from which both chunk-upload tasks read the session id, part size
 * and part count.
 */
package app.upload.boxtask

import app.mapping.BoxRequestFactory
import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.BoxUploadSessionResponse
import cloud.elnovik.treasure.data.models.file.PreUploadFileResponse
import cloud.elnovik.treasure.data.models.storage.load.UploadEntity

class BoxUploadSessionTask : BaseTask() {
    override fun doExecute(params: TaskParams): TaskResult<Any> {
        val file = params.get<UploadEntity>("UPLOAD_ENTITY")!!
        val pRes = params.get<PreUploadFileResponse>("PREUPLOAD_RESPONSE")!!
        // Passed to the session request as the file size. A missing key fails the !! here, which
        // validate checks for.
        val derivedSize = params.get<Long>("DERIVED_FILE_SIZE")!!

        val dm = App.instance.dataManager
        val factory = BoxRequestFactory()
        val authToken = factory.createAuthToken(pRes.result.accessToken)
        val requestBody = factory.createUploadSessionRequest(
            file,
            pRes.result.uuid,
            pRes.result.boxParentId,
            derivedSize
        )

        val res = dm.restService.createBoxUploadSession(
            authToken,
            requestBody
        ).blockingGet() as BoxUploadSessionResponse

        putParam("BOX_UPLOAD_SESSION", res)
        return TaskResult(res)
    }

    override fun validate(params: TaskParams): Boolean {
        return params.hasKey("PREUPLOAD_RESPONSE") && params.hasKey("UPLOAD_ENTITY") && params.hasKey("DERIVED_FILE_SIZE")
    }
}
