package app.data.load.impl

import androidx.work.ListenableWorker
import u0.a.v.e_2

object UploadErrorHandler : e_2<Throwable, ListenableWorker.a.a_2> {
    /**
     * Every Throwable is printed and then mapped to a ListenableWorker.a.a_2 result.
     */
    override fun a(error: Throwable): ListenableWorker.a.a_2 {
        error.printStackTrace()
        return ListenableWorker.a.a_2()
    }
}
