/*
 * Runs a suspend block on the IO dispatcher after a 10 ms delay, awaits its value inside a
 * Main-dispatcher coroutine, and then passes it to the callback on the main thread.
 */
package app.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Coroutine {
    // 백그라운드에서 onBackground를 실행한 뒤 그 결과를 onResult로 전달합니다.
    fun <T> runInBackground(onBackground: suspend () -> T, onResult: (T) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val data = CoroutineScope(Dispatchers.IO).async {
                delay(10)
                onBackground()
            }.await()
            onResult(data)
        }
    }
}
