/*
 * Runs the app's sharing use cases directly against the stub server and checks the keys and lists
 * it returns. A helper signs in, wraps a random file key under the account's master key and
 * uploads a small file, returning the storage uuid, file uuid and file key. The answer helper
 * starts a use case with two observers and idles the main looper until either one records a
 * result. Tests then compare what the use cases hand back with keys known on the device: a
 * member's wrapped file key, a public link's password and a list of applied referrals.
 */
package app.share

import android.os.Looper
import app.auth.repository.AuthRepositoryImpl
import app.copy2.CreateShareLinkUseCase
import app.copy2.GetPublicShareInfoUseCase
import app.crypto.format.AesGcmCipher
import app.crypto.format.KeyManager
import app.crypto.format.RsaCipher
import app.crypto.format.ShareableLinkInfo
import app.files.usecase.GetStorageFileUseCase
import app.files.usecase.UpdateFileMembersUseCase
import app.keys.EfkMapper
import app.settings.usecase.SendInvitationUseCase
import app.signin.presenter.BaseView
import app.storage.api.StorageRepository
import app.task.error.CompletableErrorObserver
import app.task.error.MaybeErrorObserver
import app.user.mapping.InvitationRemoteSource
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.storage.ShareResponse
import cloud.elnovik.treasure.domain.model.error.base.BaseExceptionModel
import cloud.elnovik.treasure.domain.model.file.FilePublicShareInfoModel
import cloud.elnovik.treasure.domain.model.settings.RefereesModel
import cloud.elnovik.treasure.stub.server.StubServer
import cloud.elnovik.treasure.stub.server.signedInAccount
import cloud.elnovik.treasure.stub.server.signedInToken
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import referrals.invite.SendInvitationUseCaseFactory
import java.security.SecureRandom
import org.junit.ClassRule
import cloud.elnovik.treasure.stub.server.forTests

/** Sharing jobs through the app's use cases against the stub server: members of a file, invited friends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SharingTest {
    companion object {
        private val server = StubServer()

        @ClassRule
        @JvmField
        val hosts = server.forTests()
    }

    /**
     * Read from App.instance each time it is used rather than kept in a field.
     */
    private val dataManager get() = App.instance.dataManager
    private val api get() = dataManager.restService

    /**
     * Signs the address in on the stub server through the REST service and returns the token it
     * gets back.
     */
    private fun signIn(email: String) = server.signedInToken(api, email)

    /**
     * 32 random bytes, used as a file key.
     */
    private fun randomKey() = ByteArray(32).also { SecureRandom().nextBytes(it) }

    /** Runs a use case as the presenters do (io thread, answer on the main looper) and returns what its observer got. */
    private fun answer(start: (CompletableErrorObserver, MaybeErrorObserver<Any>) -> Unit): Any? {
        var result: Any? = null
        start(object : CompletableErrorObserver() {
            override fun onComplete() { result = Unit }
            override fun handleError(exception: BaseExceptionModel) { result = exception }
        }, object : MaybeErrorObserver<Any>() {
            override fun onSuccess(t: Any) { result = t }
            override fun handleError(exception: BaseExceptionModel) { result = exception }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result
    }

    /** Signs in on the sign-in screen (the app keeps the master key) and uploads a file whose key it wraps: storage, file, fk. */
    private fun signInWithAFile(email: String): Triple<String, String, String> {
        // The master key is read from the signed-in account's key material on the stub server.
        val mk = BaseView.stringToBytes(server.signedInAccount(email).cmat!!.mk)
        val fk = BaseView.bytesToString(randomKey())
        // The new file key is encrypted under the master key; the result carries the cipher text
        // and its IV separately.
        val wrapped = AesGcmCipher().encryptText(fk, mk)
        // The stored encrypted file key is a JSON object with ciphertext and iv, converted through
        // BaseView.bytesToString.
        val efk = BaseView.bytesToString(Gson().toJson(mapOf("ciphertext" to BaseView.bytesToString(wrapped.cipheredData), "iv" to wrapped.iv)).toByteArray())
        val token = dataManager.getTokenInfo()
        // The account is expected to have exactly one storage, and the file goes into its root
        // folder.
        val storage = api.getStorages(token).blockingGet().storages.single()
        val file = api.preUploadFile(token, storage.uuid, PreUploadFileRequest(storage.rootUuid, true, "n", efk, "a/b", 3, false)).blockingGet().result
        // The file's content is three bytes sent to the upload URL from the pre-upload answer.
        api.updateS3Object(file.url, file.uuid!!, "a/b", RequestBody.create(MediaType.get("application/octet-stream"), byteArrayOf(1, 2, 3))).blockingGet()
        return Triple(storage.uuid, file.uuid!!, fk)
    }

    @Test
    fun aMemberGetsTheFileKeyUnderTheirPublicKeyAndIsListed() {
        val (storage, file, fk) = signInWithAFile("ann@mail.test")
        val repository = StorageRepository(dataManager)
        // Unit means the completable observer saw completion and no error. The second list holds
        // the address to add, and the note is hi.
        assertEquals(Unit, answer { done, _ ->
            UpdateFileMembersUseCase(repository, AuthRepositoryImpl(dataManager)).execute(done, UpdateFileMembersUseCase.Params(
                emptyList(), listOf("hal@mail.test"), emptyList(), storage, file, null, "hi", false, false))
        })

        // The same helper fetches the file, this time through the maybe observer, and casts the
        // answer to a ShareResponse.
        val share = answer { _, got -> GetStorageFileUseCase(repository).execute(got, GetStorageFileUseCase.Params(storage, file)) } as ShareResponse
        val member = share.shareWith.single()
        assertEquals("hal@mail.test", member.username)
        // Once the member signs up, the server hands over the private half of the key the file key was wrapped with
        val privateKey = api.getTempRsaKey(signIn("hal@mail.test")).blockingGet().privKey
        // The member's entry carries the file key wrapped with RSA. Unwrapping it with the private
        // key handed out at sign-up must give back the uploader's key.
        assertEquals(fk, RsaCipher().decrypt(EfkMapper().parseEfkShareResponse(member.efk).cipherText, privateKey))
    }

    @Test
    fun aPublicLinkMadeOnTheDeviceGivesTheOwnerItsPasswordBack() {
        val (storage, file, fk) = signInWithAFile("dan@mail.test")
        var link: ShareableLinkInfo? = null
        // createLink answers through a callback, and idling the main looper lets it run before
        // link is read.
        KeyManager().createLink(file, fk, "pa55-W0rd!") { link = it }
        shadowOf(Looper.getMainLooper()).idle()
        val info = link!!

        // Each field of the link made on the device is passed on as is to create the public share.
        assertEquals(Unit, answer { done, _ ->
            CreateShareLinkUseCase(StorageRepository(dataManager)).execute(done, CreateShareLinkUseCase.Params(
                storage, file, info.encPwd, null, info.pwdHash, info.slefk, info.iv, info.salt, info.fileHandle))
        })

        // The file key is passed in so the repository can recover the link's password from the
        // server's answer.
        val shared = answer { _, got ->
            GetPublicShareInfoUseCase(StorageRepository(dataManager)).execute(got, GetPublicShareInfoUseCase.Params(storage, file, fk))
        } as FilePublicShareInfoModel
        assertEquals("pa55-W0rd!", shared.password)
        assertEquals(info.fileHandle, shared.url)
    }

    @Test
    fun anInvitedFriendWhoJoinsIsListedAsAppliedReferral() {
        // The inviting account's token is stored in the data manager so the use case runs as that
        // account.
        dataManager.setTokenInfo(signIn("bea@mail.test"))

        assertEquals(Unit, answer { done, _ ->
            SendInvitationUseCaseFactory().execute(done, SendInvitationUseCase.Params(RefereesModel(listOf("cid@mail.test"))))
        })
        // Before the invited address signs in, the inviter's list of applied referrals is empty.
        assertEquals(emptyList<String>(), InvitationRemoteSource(dataManager).getReferralsApplied().blockingGet().map { it.appliedBy })
        signIn("cid@mail.test")

        // After the invited address signs in, the list shows it as the applier.
        assertEquals(listOf("cid@mail.test"), InvitationRemoteSource(dataManager).getReferralsApplied().blockingGet().map { it.appliedBy })
    }
}
