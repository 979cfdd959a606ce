/*
 * Resume function for public share info Singles that returns the received error unchanged. Each
 * read of the property creates a new Function.
 */
package app.copy2

import cloud.elnovik.treasure.domain.model.file.FilePublicShareInfoModel
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

val PublicShareInfoErrorMapper: Function<Throwable, SingleSource<FilePublicShareInfoModel>>
    get() = Function<Throwable, SingleSource<FilePublicShareInfoModel>> { error: Throwable ->
        Single.error(error)
    }
