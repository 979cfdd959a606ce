package app.mapping

import app.crypto.format.AesGcmCipher

class DataCipherHolder: FileHelper() {

	/**
	 * Created on first access, then reused for this instance.
	 */
	private val dataCipher by lazy { AesGcmCipher() }

}
