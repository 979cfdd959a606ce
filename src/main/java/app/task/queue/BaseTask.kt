/*
 * Forms a doubly linked chain of tasks that run one after another on the calling thread. execute
 * validates the params, checks the cancelled flag and runs the subclass's doExecute. It then
 * stores the result under "DATA" in the shared params and recurses into the next task, so the
 * first call returns the last task's result. cancel sets the flag on this task and every task
 * after it, and a flagged task throws InterruptedException when it is executed.
 */
package app.task.queue

import app.signin.presenter.BaseView
import cloud.elnovik.treasure.domain.base.task.InvalidParametersException
import java.util.concurrent.Semaphore

abstract class BaseTask : ChainableTask {

    protected var name = this::class.java.simpleName
    private var next: ChainableTask? = null
    protected var previous: ChainableTask? = null
        private set
    var cancelled: Boolean = false
    var params: TaskParams? = TaskParams()
    var executionSlots = Semaphore(3, true)
    var customAttributes = HashMap<String, Any?>()

    /**
     * Links nextTask after this task and returns it, or returns this when nextTask is null, so
     * calls chain as a.setNext(b).setNext(c); a non-null next must be a BaseTask.
     */
    override fun setNext(nextTask: ChainableTask?): ChainableTask {
        next = nextTask
        next?.let {
            (nextTask as BaseTask).previous = this
        }
        return if (nextTask == null) this else nextTask
    }

    override fun getLast(): BaseTask {
        return if (hasNext())
            next?.let { it.getLast() as BaseTask } ?: this
        else
            this
    }

    fun putParam(key: String, data: Any?) {
        this.params?.put(key, data)
    }

    fun <T> getParam(key: String): T? {
        return this.params?.get(key)
    }

    open fun hasNext(): Boolean =
        this.next != null

    open fun setPrevious(previousTask: ChainableTask?) {
        previous = previousTask
    }

    open fun cancel() {
        cancelled = true
        if (hasNext()) {
            (next as BaseTask).cancel()
        }
    }

    @Throws(InvalidParametersException::class, InterruptedException::class)
    open fun execute(params: TaskParams): TaskResult<*> {
        if (!validate(params))
            throw InvalidParametersException()

        if (cancelled)
            throw InterruptedException()

        // Replaces the stored params, so putParam below writes into the same object that the next
        // task receives.
        this.params = params
        try {

            val result = doExecute(params)

            Thread.sleep(100)
            if (hasNext()) {
                val nextTask = next as BaseTask
                // the result reaches the next task through the shared params
                putParam("DATA", result)
                return nextTask.execute(params)
            }
            return result
        } catch (e: Exception) {
            BaseView.log(name, "Ooops! something went wrong -----> ${e.javaClass.simpleName}")
            e.printStackTrace()
            throw e
        }
    }

    protected abstract fun validate(params: TaskParams): Boolean

    protected abstract fun doExecute(params: TaskParams): TaskResult<*>

}
