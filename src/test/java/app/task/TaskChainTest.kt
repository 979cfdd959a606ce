/*
 * Chains Step tasks built on BaseTask and checks how one execute call on the head runs the chain.
 * Each Step appends its letter to a shared TRACE param, so the trace shows which tasks ran and in
 * what order. The first test checks that params are shared and that the last task's result is
 * returned. The second checks that cancelling a later task throws InterruptedException after the
 * earlier tasks ran, and that validation failure throws InvalidParametersException.
 */
package app.task

import app.task.queue.BaseTask
import app.task.queue.TaskParams
import app.task.queue.TaskResult
import cloud.elnovik.treasure.domain.base.task.InvalidParametersException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// the chain logs its failures through android.util.Log
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TaskChainTest {

    /** Appends its letter to the "TRACE" param; valid only when "TRACE" is present. */
    private class Step(private val letter: String) : BaseTask() {
        override fun validate(params: TaskParams) = params.hasKey("TRACE")
        override fun doExecute(params: TaskParams): TaskResult<*> {
            params.put("TRACE", params.get<String>("TRACE") + letter)
            return TaskResult(letter)
        }
    }

    @Test
    fun chainSharesParamsAndReturnsTheLastResult() {
        val head = Step("a")
        // setNext returns its argument, so the calls build a then b then c.
        head.setNext(Step("b")).setNext(Step("c"))
        val params = TaskParams().apply { put("TRACE", "") }

        val result = head.execute(params)

        assertEquals("abc", params["TRACE"] as String)
        // The head's execute returns the result of the last task, not its own.
        assertEquals("c", result.value)
        // each task hands its result to the next one through the shared params
        assertEquals("b", params.get<TaskResult<*>>("DATA").value)
        // The last task reads the same params object, whose trace then ends with its own letter.
        assertEquals("c", (head.getLast() as Step).getParam<String>("TRACE")?.takeLast(1))
    }

    @Test
    fun cancelStopsTheRestOfTheChainAndMissingParamsAreRejected() {
        val head = Step("a")
        val second = Step("b")
        head.setNext(second)
        // Only the second task is cancelled, so a runs and the chain stops before b.
        second.cancel()
        val params = TaskParams().apply { put("TRACE", "") }
        val interrupted = runCatching { head.execute(params) }.exceptionOrNull()
        assertTrue(interrupted is InterruptedException)
        // a's letter is already in the trace when the interruption comes.
        assertEquals("a", params["TRACE"] as String)

        // Without TRACE, validate is false and the task throws instead of running.
        val invalid = runCatching { Step("x").execute(TaskParams()) }.exceptionOrNull()
        assertTrue(invalid is InvalidParametersException)
    }
}
