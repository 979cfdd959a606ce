package app.mapping

import app.crypto.format.AesGcmCipher
import app.keys.EfkMapper
import app.signin.presenter.BaseView
import app.signin.presenter.toCipherKey
import cloud.elnovik.treasure.data.models.file.FileInfoResponse
import cloud.elnovik.treasure.data.models.keys.responses.EfkResponse
import cloud.elnovik.treasure.domain.model.file.FileInfoModel
import com.google.gson.Gson

class EfkFileHelper: FileHelper() {

	/**
	 * Both are created on first access and kept for this instance.
	 */
	private val efkMapper by lazy { EfkMapper() }
	private val dataCipher by lazy { AesGcmCipher() }

	/** A file's details; its file key is unwrapped from efk (Base64 JSON of ciphertext and iv) with the master key. */
	fun transformToModel(response: FileInfoResponse, mk: String) = with(response) {
		val wrapped = Gson().fromJson(BaseView.decodeBase64String(efk), EfkResponse::class.java)
		FileInfoModel(uuid, name, lastModified, size, toFileType(fileType), mimeType,
			dataCipher.decryptText(wrapped.cipheredText, mk.toCipherKey(), wrapped.iv), shared, favorite,
			sharedWith ?: arrayListOf(), sharerEmail)
	}
}
