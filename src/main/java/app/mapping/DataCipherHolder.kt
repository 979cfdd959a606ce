package app.mapping

import app.crypto.format.AesGcmCipher
import app.signin.presenter.BaseView
import app.signin.presenter.toCipherKey
import cloud.elnovik.treasure.data.models.file.FilePublicShareInfoResponse
import cloud.elnovik.treasure.domain.model.file.FilePublicShareInfoModel

class DataCipherHolder: FileHelper() {

	/**
	 * Created on first access, then reused for this instance.
	 */
	private val dataCipher by lazy { AesGcmCipher() }

	/** A public link's details; its password (UTF-8 text) is decrypted with the file key fk and the response's iv. */
	fun transformToModel(response: FilePublicShareInfoResponse, fk: String) = with(response) {
		val password = dataCipher.decrypt(BaseView.toByteArrayDecode(encryptedPassword), fk.toCipherKey(), BaseView.toByteArrayDecode(iv))
		FilePublicShareInfoModel(encryptedPassword, String(password, Charsets.UTF_8), expiryDate, url)
	}
}
