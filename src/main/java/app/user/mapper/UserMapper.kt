/*
 * Converts user data between JSON strings, network responses, the domain UserModel and the model
 * stored locally. parseUser and serializeUser move a UserModel to and from JSON with Gson.
 * toLocalModel flattens a UserModel for storage and keeps only the public RSA key from its key
 * material. toUserModel takes key material that the caller already has. toUserModelDecrypted
 * builds that material from the password: it derives a key with PBKDF2, decrypts the master key
 * with it, then decrypts the RSA key with the master key.
 */
package app.user.mapper

import app.crypto.format.PassConverter
import app.keys.KeyManager
import app.mfa.mapper.MfaResponseMapper
import app.signin.presenter.toCipherKey
import app.signin.presenter.toJsonPayload
import cloud.elnovik.treasure.data.models.auth.user.UserResponse
import cloud.elnovik.treasure.data.models.keys.responses.ErkResponse
import cloud.elnovik.treasure.domain.model.CmatModel
import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.UserStatus
import cloud.elnovik.treasure.domain.model.user.UserLocalModel
import cloud.elnovik.treasure.domain.model.user.UserModel
import java.io.StringWriter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.bouncycastle.util.encoders.Hex

internal class UserMapper {

    val passConverter by lazy {
        PassConverter()
    }

    /**
     * toUserModelDecrypted builds its own KeyManager rather than using this one.
     */
    val cmatMapper by lazy {
        KeyManager()
    }

    val mfaMapper by lazy {
        MfaResponseMapper()
    }

    fun parseUser(user: String): UserModel {
        val gson = GsonBuilder().create()
        val obj = gson.fromJson(user, UserModel::class.java)
        return obj
    }

    fun serializeUser(model: UserModel?): String {
        val gson = GsonBuilder().create()
        val w = StringWriter()
        gson.toJson(model, UserModel::class.java, w)
        return w.toString()
    }

    fun toLocalModel(model: UserModel?): UserLocalModel? {
        // A non-null model must carry cmat, because publicRsa is read through !! and throws when
        // cmat is missing.
        if (model == null) return null
        return UserLocalModel(
            model.uuid,
            model.username,
            model.firstName,
            model.lastName,
            model.accountType,
            model.role,
            model.status,
            model.cmat!!.publicRsa,
            model.mfa,
            model.dateJoined,
            model.kdf,
            model.emk
        )
    }

    /**
     * status must exactly match the name of a UserState constant, or valueOf throws
     * IllegalArgumentException. The Boolean passed after emk is true only when the response
     * includes mk.
     */
    fun toUserModel(response: UserResponse, cmatModel: CmatModel) = UserModel(
        response.uuid,
        response.username,
        response.firstName,
        response.lastName,
        response.accountType,
        response.role,
        UserStatus(UserState.valueOf(response.status)),
        cmatModel,
        mfaMapper.toMfaModel(response.mfa),
        response.dateJoined,
        response.cmat?.kdf,
        response.cmat?.emk,
        response.cmat?.mk != null,
        response.secureUpload
    )

    // Derives the key from the password and decrypts the master and RSA keys
    fun toUserModelDecrypted(data: UserResponse, password: String): UserModel {
        val km = KeyManager()
        return UserModel(
            data.uuid,
            data.username,
            data.firstName,
            data.lastName,
            data.accountType,
            data.role,
            UserStatus(UserState.valueOf(data.status)),
            data.cmat?.let {
                // The steps depend on each other in order: the password-derived key decrypts emk
                // into the master key, and only the master key can decrypt erk into the RSA key.
                val kdf = km.kdfMapper.parseKdfResponse(it.kdf)
                // The salt is hex encoded
                val dk = km.dkGenerator.pbkdf2(password, Hex.decode(kdf.salt), kdf.iterations, kdf.keylen)
                val emk = km.emkMapper.parseEmkResponse(it.emk)
                val mk = km.dataCipher.decryptText(emk.cipheredText, dk.dk.toCipherKey(), emk.iv)
                val erk = km.erkMapper.run {
                    // erk is turned into a JSON payload and parsed straight into ErkResponse with
                    // a new Gson.
                    Gson().fromJson(it.erk.toJsonPayload(), ErkResponse::class.java)
                }
                val rsak = km.dataCipher.decryptText(erk.cipheredText, mk.toCipherKey(), erk.iv)
                // The decrypted master and RSA keys sit next to the public key from the response.
                // Without cmat the whole key material is null, kdf and emk are null, and the mk
                // flag is false.
                CmatModel(
                    mk,
                    rsak,
                    it.pubkey
                )
            },
            mfaMapper.toMfaModel(data.mfa),
            data.dateJoined,
            data.cmat?.kdf,
            data.cmat?.emk,
            data.cmat?.mk != null,
            data.secureUpload
        )
    }
}
