package app.mapping

import app.crypto.format.AesGcmCipher
import app.keys.EfkMapper

class EfkFileHelper: FileHelper() {

	/**
	 * Both are created on first access and kept for this instance.
	 */
	private val efkMapper by lazy { EfkMapper() }
	private val dataCipher by lazy { AesGcmCipher() }

}
