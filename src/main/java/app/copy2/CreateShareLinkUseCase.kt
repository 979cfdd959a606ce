/*
 * Creates a share link for one file: the Params fields are copied into a ShareableLinkModel and
 * sent through the storage service for the given storage and file. The returned Completable
 * completes or fails with that call.
 */
package app.copy2

import app.storage.api.StorageService
import app.usecase.base.CompletableUseCase
import cloud.elnovik.treasure.domain.model.storage.storage.ShareableLinkModel
import io.reactivex.Completable

class CreateShareLinkUseCase(private val storageRepository: StorageService) : CompletableUseCase<Any>() {

    data class Params(
        val storageUuid: String,
        val fileUuid: String,
        val encyrptedPassword: String,
        val expiryDate: String?,
        val passwordHash: String?,
        val slefk: String?,
        val iv: String?,
        val salt: String?,
        val url: String
    )

    override fun buildCompletable(params: Any): Completable {
        /**
         * A params object of any other type throws ClassCastException here, before any Completable
         * exists.
         */
        params as Params
        /**
         * The argument order differs from Params: slefk comes after salt, just before url.
         */
        val model = ShareableLinkModel(
            params.encyrptedPassword,
            params.expiryDate,
            params.passwordHash,
            params.iv,
            params.salt,
            params.slefk,
            params.url
        )
        return storageRepository.createShareLink(
            params.storageUuid,
            params.fileUuid,
            model
        ).onErrorResumeNext(ErrorResultFunction)
    }
}
