/*
 * Generates a new AES key through the parent use case and returns it as words from its
 * BlockSplitter.
 */
package app.download.flow

import java.util.concurrent.Callable

class MasterKeyWordsCallable(val parent: MasterKeyWordsUseCase) : Callable<Any> {
    override fun call(): Any {
        val key = parent.aesKeyGenerator.generateKey()
        return parent.wordConverter.toWords(key)
    }
}
