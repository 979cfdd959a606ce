/*
 * Resume function for file info Singles that returns the same error unchanged, so callers fail
 * with the original Throwable.
 */
package app.copy2

import cloud.elnovik.treasure.domain.model.file.FileInfoModel
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

val FileInfoErrorMapper: Function<Throwable, SingleSource<FileInfoModel>>
    get() = Function<Throwable, SingleSource<FileInfoModel>> { error: Throwable ->
        Single.error(error)
    }
