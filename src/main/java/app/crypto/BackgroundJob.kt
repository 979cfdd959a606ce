package app.crypto

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs task on the IO dispatcher and result once the job has ended (done, failed or cancelled).
 * The job starts only after result is registered, so a task that ends at once still reports.
 */
fun runInBackground(task: () -> Unit, result: () -> Unit): Job =
    CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }).launch(start = CoroutineStart.LAZY) { task() }.apply {
        invokeOnCompletion { result() }
        start()
    }
