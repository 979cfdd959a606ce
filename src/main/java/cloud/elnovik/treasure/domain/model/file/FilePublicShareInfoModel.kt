/*
 * Holds public share settings; every field is nullable, so any may be absent.
 */
package cloud.elnovik.treasure.domain.model.file

data class FilePublicShareInfoModel(
        val encryptedPassword: String?,
        val password: String?,
        val expiryDate: String?,
        val url: String?
)
