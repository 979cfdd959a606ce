package app.files.usecase

import app.signin.presenter.BaseView.Companion.decodeBase64String as decodeEfk
import app.signin.presenter.BaseView.Companion.toByteArrayDecode as decodePubKey
import cloud.elnovik.treasure.data.models.keys.responses.EfkShareResponse
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithData
import cloud.elnovik.treasure.domain.model.storage.storage.ShareWithModel
import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Function for sharing a file with our users
 */
class ShareFileFunction constructor(
        private val useCase: UpdateFileMembersUseCase,
        private val params: UpdateFileMembersUseCase.Params
) : Function<Any, Single<out Any>> {


    override fun apply(shareWithData: Any): Single<out Any> {
        shareWithData as ShareWithData
        val fk = shareWithData.fk

        //Start wrapping fk with each of the public keys we are going to share with
        for (key in shareWithData.pubKeys) {
            // Each public key gets its own efk, and every resulting model shares
            // params.expiryDate.
            val efk = useCase.rsaCipher.encrypt(fk, decodePubKey(key.pubKey))
            //Create our share models and set to our share data
            shareWithData.shareWithModels.add(ShareWithModel(efk, key.username, params.expiryDate))

        }

        // With removed users, only the newly wrapped models are sent; if there are none, an
        // empty-string Single is returned and shareWithUsers is not called.
        if (params.isUserRemoved) {
            //If we have removed users from our file, we need to update the fks for each user
            return if (shareWithData.shareWithModels.size > 0) useCase.repository.shareWithUsers(params.storageUuid, params.fileUuid, shareWithData, params.notes) else Single.just("")
        } else {
            //We are only adding or editing users, so we do not need to rewrap the fk's of existing users
            for (member in params.existingMembers) {
                //Decode each existing efk and take the cipher text out of its json
                val gson = GsonBuilder().create()
                // member.efk must still hold the encoded form here, since it is decoded and parsed
                // as EfkShareResponse.
                val efkr = gson.fromJson(decodeEfk(member.efk), EfkShareResponse::class.java)
                // Overwritten in place, so params.existingMembers keep only cipherText afterwards.
                member.efk = efkr.cipherText
            }
            // Existing members are appended after the newly wrapped ones.
            shareWithData.shareWithModels.addAll(params.existingMembers)

            return useCase.repository.shareWithUsers(params.storageUuid, params.fileUuid, shareWithData, params.notes)
        }
    }
}
