/*
 * Single.fromCallable runs MasterKeyWordsCallable on each subscription, so each subscriber gets
 * words for a newly generated key.
 */
package app.download.flow

import app.crypto.format.AesKeyGenerator
import app.crypto.format.BlockSplitter
import app.usecase.base.SingleUseCase
import io.reactivex.Single

class MasterKeyWordsUseCase(
    /**
     * Generates the master key.
     */
    val aesKeyGenerator: AesKeyGenerator,
    /**
     * Converts the master key to words.
     */
    val wordConverter: BlockSplitter
) : SingleUseCase<Any, Void?>() {
    override fun buildSingle(param: Void?): Single<out Any> {
        return Single.fromCallable(MasterKeyWordsCallable(this))
    }
}
