/*
 * Maps provider identifier strings to the Provider enum and to localized display labels, and
 * builds provider access requests from stored tokens.
 */
package app.mapping

import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.data.models.storage.provider.ProviderAccessRequest
import cloud.elnovik.treasure.domain.model.storage.provider.ProviderAccessModel
import cloud.elnovik.treasure.domain.model.storage.storage.Provider

class ProviderMapper {
	/**
	 * Matching is exact and case-sensitive; null or any unlisted string gives Provider.UNDEFINED,
	 * so the result is never null.
	 */
	fun toProvider(provider: String?): Provider {
		return when (provider) {
			"tcloud" -> Provider.TCLOUD
			"gdrive" -> Provider.GDRIVE
			"box" -> Provider.BOX
			"dropbox" -> Provider.DROPBOX
			else -> Provider.UNDEFINED
		}
	}

	/**
	 * Accepts the same identifier strings as toProvider and reads each label from App.instance
	 * resources; null or unlisted values get R.string.unknown.
	 */
	fun getProviderLabel(provider: String?): String {
		return when(provider) {
			"tcloud" -> App.instance.getString(R.string.treasure)
			"gdrive" -> App.instance.getString(R.string.google_drive)
			"box" -> App.instance.getString(R.string.box)
			"dropbox" -> App.instance.getString(R.string.dropbox)
			else -> App.instance.getString(R.string.unknown)
		}
	}

	/** Google Drive is connected with its refresh token only; other providers with both tokens. */
	fun transformToRequest(model: ProviderAccessModel, provider: String) =
		if (provider == "gdrive") ProviderAccessRequest(refreshToken = model.refreshToken)
		else ProviderAccessRequest(model.accessToken, model.refreshToken)
}
