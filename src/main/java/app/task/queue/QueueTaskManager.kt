/*
 * Drains a QueueStore by running each item's task chain in its own coroutine, with the worker
 * count sized from free heap memory. start wraps the whole run in a Single: onPrepare, then
 * restoreStates, then the polling loop in runQueueWorker. That loop claims items, marks them
 * IN_PROGRESS and records their Job until the store is empty and no job remains. Subclasses supply
 * createParams, startTask to run a chain, and the error and finish callbacks. runningJobs and
 * runningTasks are keyed by item id as a string and are changed only while the manager's lock is
 * held.
 */
package app.task.queue

import androidx.work.ListenableWorker.Result
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.base.task.InvalidParametersException
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import queue.repository.QueueItem
import queue.repository.QueueStatus
import queue.repository.QueueStore
import kotlin.math.floor

abstract class QueueTaskManager<T>(
    val queueRepo: QueueStore<T>,
    private val taskFactory: TaskFactory<T>,
    private val queued: Boolean
) : TaskRunner {

    open fun onPrepare() {}

    @Throws(InvalidParametersException::class, InterruptedException::class)
    abstract fun startTask(
        task: BaseTask,
        arguments: TaskParams,
        nextItem: T
    )

    abstract fun onTaskError(
        it: BaseTask,
        e: Exception
    )

    abstract fun createParams(
        task: BaseTask?,
        nextItem: T
    ): TaskParams

    abstract fun onFailure(e: Exception?)

    abstract fun onFinish()

    /**
     * Each worker is budgeted 2 MiB of free heap, and updateSlots divides free memory by this
     * figure.
     */
    val bufferSize = 1024 * 1024
    val memoryPerItem = bufferSize * 2

    var runningJobs = HashMap<String, Job>()
    var runningTasks = HashMap<String, BaseTask>()

    var minWorkers = 4
    var maxWorkers = 4
    var freeSlots = 4
    var tag = this::class.java.simpleName
    override var keepAlive = false
    var autoTune = true
    var stopped = false
        private set
    var errored = false
    var failed = false
    /**
     * While true, no new items are claimed, but running jobs go on and the loop keeps polling.
     */
    var suspended: Boolean = false
        get() = field
        @Synchronized set(value) {
            field = value
            BaseView.log(tag, "Suspend runner: $value")
        }

    /**
     * Polls on the calling thread until stopped, or until the store has no items and no job is
     * registered. An item is claimed only when fewer than maxWorkers jobs run, the store reports
     * items and the runner is not suspended. The loop does not sleep between polls.
     */
    private fun runQueueWorker() {
        BaseView.log(tag, "Running queue worker")
        BaseView.log(tag, "Active item count = ${queueRepo.count()}")
        updateSlots()

        while (!stopped && (queueRepo.count() > 0 || runningJobs.isNotEmpty())) {

            val activeCount = queueRepo.count()
            val allowed = !(
                    runningJobs.size >= maxWorkers ||
                            activeCount <= 0 ||
                            suspended)
            if (allowed) {
                queueRepo.getNextItem()?.let {
                    synchronized(this) {
                        if (!isRunning(it.itemId)) {
                            queueRepo.updateStatus(it.itemId, QueueStatus.IN_PROGRESS)
                            runningJobs[it.itemId.toString()] = runTaskInBackground(it)
                        }
                    }
                }
            }
            updateSlots()
        }
        BaseView.log(tag, "Exiting queue worker ------------>")
    }

    @Synchronized
    fun isRunning(itemId: Long?) = (runningJobs.isNotEmpty() && runningJobs.containsKey(itemId.toString()))

    /**
     * Flags every registered chain as cancelled, cancels active jobs and then empties both maps,
     * so isRunning is false for every id afterwards.
     */
    @Synchronized
    fun cancelAll() {
        runningTasks.forEach {
            it.value.cancel()
        }
        runningJobs.forEach {
            if (it.value.isActive) {
                it.value.cancel()
            }
        }
        runningJobs = HashMap()
        runningTasks = HashMap()
    }

    @Synchronized
    fun cancelTask(itemId: Long?) {
        val key = itemId.toString()

        runningJobs[key]?.let {
            if (it.isActive)
                it.cancel()
            runningJobs.remove(key)
        }
        runningTasks[key]?.let {
            it.cancel()
            runningTasks.remove(key)
        }
    }

    /**
     * Builds the chain and its params on the loop's thread, then launches on Main and switches to
     * Default to run startTask. On success the job removes its own entries. On an exception it
     * cancels the chain, calls onTaskError, marks the item ERROR unless errored is set, and
     * cancelTask removes the entries.
     */
    @Throws(InterruptedException::class)
    private fun runTaskInBackground(workItem: QueueItem<T>): kotlinx.coroutines.Job {

        val task = taskFactory.create(workItem.payload)
        val arguments = createParams(task, workItem.payload)

        // If stop() ran after the loop's last check, this throws. start's catch then turns the run
        // into a failure and marks every item ERROR.
        if (stopped) throw InterruptedException()

        val context = Dispatchers.Default
        val key = workItem.itemId.toString()
        return CoroutineScope(Dispatchers.Main).launch {
            withContext(context) {
                try {
                    if (task != null) {
                        synchronized(this@QueueTaskManager) { runningTasks[key] = task }
                        startTask(task, arguments, workItem.payload)
                    }
                    BaseView.log(tag, "Thread Stopping")

                    synchronized(this@QueueTaskManager) {
                        runningJobs.remove(key)
                        runningTasks.remove(key)
                    }

                } catch (e: Exception) {
                    BaseView.log(tag, "Exception caught <---- cancelling current task")
                    task?.let {
                        it.cancel()
                        onTaskError(
                            it,
                            e
                        )
                    }

                    synchronized(this@QueueTaskManager, block = {
                        if (!errored) {
                            queueRepo.updateStatus(workItem.itemId, QueueStatus.ERROR)
                        }
                    })
                    updateSlots()
                    cancelTask(workItem.itemId)
                } finally {
                    updateSlots()
                }
            }
            updateSlots()
        }
    }

    /**
     * Example: with 20 MiB free, 20 MiB / 2 MiB gives 10 slots, so maxWorkers becomes 10. With 6
     * MiB free, 3 slots is at most minWorkers, so maxWorkers becomes 4. freeSlots is then
     * maxWorkers minus running jobs, clamped at 0.
     */
    @Synchronized
    fun updateSlots() {
        if (autoTune) {
            run {
                val totalFree = Runtime.getRuntime().freeMemory()
                val slots = floor((totalFree / memoryPerItem).toDouble()).toInt()
                maxWorkers = when {
                    slots <= minWorkers -> minWorkers
                    else -> slots
                }
            }
        }
        freeSlots = maxWorkers - runningJobs.size
        if (freeSlots < 0) freeSlots = 0
    }

    override fun stop() {
        cancelAll()
        stopped = true
        BaseView.log(tag, "STOPPED")
    }

    /**
     * Resets every stored id's status: IN_PROGRESS if a job is registered for it, otherwise STAGED
     * when queued is false, otherwise QUEUE.
     */
    @Synchronized
    fun restoreStates() {
        queueRepo.getAllIds()?.forEach { id ->
            val status = when {
                (isRunning(id.toLong())) -> QueueStatus.IN_PROGRESS
                (!queued) -> QueueStatus.STAGED
                else -> QueueStatus.QUEUE
            }
            queueRepo.updateStatus(id.toLong(), status)
        }
    }

    /**
     * Runs synchronously when subscribed. An exception cancels all work, calls onFailure(e), sets
     * failed, marks every item ERROR and is rethrown, so onErrorReturn also calls onFailure(null)
     * and emits Failure. A normal exit calls onFinish and emits Success only if neither failed nor
     * stopped is set.
     */
    override fun start() =
        Single.fromCallable {
            try {
                onPrepare()
                Thread.sleep(0)
                restoreStates()
                runQueueWorker()
            } catch (e: Exception) {
                e.printStackTrace()
                cancelAll()
                onFailure(e)
                failed = true
                queueRepo.setAllStatus(QueueStatus.ERROR)
                throw e
            }
            onFinish()
            return@fromCallable if (!failed && !stopped) Result.Success() else Result.Failure()
        }.onErrorReturn {
            BaseView.log(tag, it.message.toString())
            it.printStackTrace()
            onFailure(null)
            BaseView.log(tag, "Finish")
            Result.Failure()
        }
}
