/*
 * Task parameters backed by the given map, which the payload property returns as is.
 */
package app.upload.task

import app.task.queue.TaskParams
import java.util.HashMap

class PayloadTaskParams(private val payload2: HashMap<String, Any?>) : TaskParams(payload2) {
    override val payload: HashMap<String, Any?>
        get() = payload2
}
