package app.mapping

import app.crypto.format.AesGcmCipher
import app.signin.presenter.toCipherKey
import cloud.elnovik.treasure.data.models.file.FilePublicShareInfoResponse
import cloud.elnovik.treasure.domain.model.file.FilePublicShareInfoModel

class DataCipherHolder: FileHelper() {

	/**
	 * Created on first access, then reused for this instance.
	 */
	private val dataCipher by lazy { AesGcmCipher() }

	/** A public link's details; its password is decrypted with the file key fk and the response's iv. */
	fun transformToModel(response: FilePublicShareInfoResponse, fk: String) = with(response) {
		FilePublicShareInfoModel(encryptedPassword, dataCipher.decryptText(encryptedPassword, fk.toCipherKey(), iv),
			expiryDate, url)
	}
}
