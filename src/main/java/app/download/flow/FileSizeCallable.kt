/*
 * Callable that yields the model's size, letting Single.fromCallable read it at subscription time.
 */
package app.download.flow

import cloud.elnovik.treasure.domain.model.storage.folder.item.BaseFileItemModel
import java.util.concurrent.Callable

internal class FileSizeCallable(private val model: BaseFileItemModel) : Callable<Long> {
    override fun call(): Long {
        return model.size
    }

}
