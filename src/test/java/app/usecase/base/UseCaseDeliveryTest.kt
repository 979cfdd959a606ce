/*
 * Checks how the base use cases hand results to observers. The work runs on a trampoline
 * scheduler, but results and errors reach observers only after the main looper is idled.
 * EchoUseCase returns its params, or fails with them when they are a Throwable, so one use case
 * gives a value, an app error model and a plain IOException. CountUseCase emits 1 up to its
 * parameter.
 */
package app.usecase.base

import android.os.Looper
import app.task.error.MaybeErrorObserver
import app.task.error.SingleErrorObserver
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.error.base.CustomExceptionModel
import cloud.elnovik.treasure.domain.model.error.http.HttpExceptionModel
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class UseCaseDeliveryTest {
    // A raw use case as most of the app's are written: any params, any result.
    private class EchoUseCase : SingleUseCase<Any?, Any>() {
        /**
         * A trampoline runs the work on the calling thread, so only the delivery through the main
         * looper is left pending.
         */
        override val ioScheduler: Scheduler get() = Schedulers.trampoline()
        override fun buildSingle(params: Any): Single<*> =
            if (params is Throwable) Single.error<Any>(params) else Single.just(params)
    }

    private class CountUseCase : ObservableUseCase<Int, Int>() {
        override val ioScheduler: Scheduler get() = Schedulers.trampoline()
        /**
         * range(1, params) emits 1 through params, so 3 gives 1, 2, 3.
         */
        override fun buildObservable(params: Int): Observable<Int> = Observable.range(1, params)
    }

    // Observers written as the presenters write them: onSuccess, and onError taking the app's model.
    private class Recorder : MaybeErrorObserver<Any>() {
        val results = mutableListOf<Any>()
        override fun onSuccess(t: Any) { results.add(t) }
        override fun onError(exception: BaseExceptionModel) { results.add(exception) }
    }

    @Test
    fun deliversResultsAndMappedErrorsOnTheMainThread() {
        val useCase = EchoUseCase()
        val observer = Recorder()
        val httpError = HttpExceptionModel(404)

        useCase.execute(observer, "done")
        useCase.execute(observer, httpError)
        useCase.execute(observer, IOException("offline"))
        // Nothing is recorded yet because delivery is posted to the main looper.
        assertTrue(observer.results.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("done", observer.results[0])
        // The HttpExceptionModel reaches onError as the very same instance.
        assertSame(httpError, observer.results[1])
        // The IOException arrives as a CustomExceptionModel.
        assertTrue(observer.results[2] is CustomExceptionModel)
        // Each of the three executions leaves one disposable held by the use case.
        assertEquals(3, useCase.disposables.size())

        val counts = mutableListOf<Int>()
        // The SingleErrorObserver is called once for each emission of the observable use case.
        CountUseCase().execute(object : SingleErrorObserver<Int>() {
            override fun onSuccess(data: Int) { counts.add(data) }
        }, 3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 2, 3), counts)
    }
}
