/*
 * Runs the app's real Retrofit client, auth repository and a plain websocket client against an
 * in-process stub server, one end-to-end scenario per test. Each test builds on state it created
 * earlier, such as accounts, storages, uploads and shares, so the calls inside a test must stay in
 * their order. The status helper turns a failed call into its HTTP code so refusals can be
 * asserted inline. signUpAndRegister runs the whole account chain and hands back a signed-in
 * response whose token drives the later calls.
 */
package cloud.elnovik.treasure.stub.server

import app.auth.repository.AuthRepositoryImpl
import app.crypto.DataManager
import app.crypto.format.AesKeyGenerator
import app.crypto.format.BlockSplitter
import app.crypto.format.PassConverter
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.domain.model.auth.UserState
import cloud.elnovik.treasure.domain.model.auth.security.SecurityUserModel
import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsResponse
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaAuthorizeRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSignInRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsRequest
import cloud.elnovik.treasure.data.models.auth.security.SecurityUserRequest
import cloud.elnovik.treasure.data.models.auth.signup.SignUpRequest
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyRequest
import cloud.elnovik.treasure.data.models.file.CopyFileRequest
import cloud.elnovik.treasure.data.models.file.FilePart
import cloud.elnovik.treasure.data.models.file.FilePartsRequest
import cloud.elnovik.treasure.data.models.file.MoveFileRequest
import cloud.elnovik.treasure.data.models.file.MultipleMoveRequest
import cloud.elnovik.treasure.data.models.file.PartItemRequest
import cloud.elnovik.treasure.data.models.file.PreUploadFileRequest
import cloud.elnovik.treasure.data.models.file.S3CompleteRequest
import cloud.elnovik.treasure.data.models.file.UploadBoxFileSessionRequest
import cloud.elnovik.treasure.data.models.keys.requests.CmatRequest
import cloud.elnovik.treasure.data.models.media.MetadataEncodedRequest
import cloud.elnovik.treasure.data.models.settings.RefereesRequest
import cloud.elnovik.treasure.data.models.storage.EfkRequest
import cloud.elnovik.treasure.data.models.storage.PubKeysRequest
import cloud.elnovik.treasure.data.models.storage.ShareWithItemRequest
import cloud.elnovik.treasure.data.models.storage.ShareWithRequest
import cloud.elnovik.treasure.data.models.storage.ShareableLinkRequest
import cloud.elnovik.treasure.data.models.storage.UnshareWithRequest
import cloud.elnovik.treasure.data.models.storage.box.BoxAttributesRequest
import cloud.elnovik.treasure.data.models.storage.box.BoxCommitRequest
import cloud.elnovik.treasure.data.models.storage.box.BoxPartRequest
import cloud.elnovik.treasure.data.models.subscription.SubscriptionRequest
import cloud.elnovik.treasure.data.models.websocket.TreasureWSData
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import com.neovisionaries.ws.client.WebSocket as NvWebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFactory
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.interfaces.RSAPrivateCrtKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Robolectric supplies the Android runtime, so App.instance and the DataManager built from it can
 * run on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class StubServerTest {
    /**
     * JUnit 4 makes a new instance of the class for each test method, so every test gets its own
     * freshly started server and store. tearDown shuts it down. Properties initialise in
     * declaration order, so this line must stay above api, which reads server.url().
     */
    private val server = StubServer().start()

    /** The app's own network client, with the API's and the file hosts' settings pointing at the stub server. */
    private val api = run {
        // The five URL properties are set inside the initializer, just before DataManager is built
        // on the next line. Each one points at the same stub base URL, so API calls and file-host
        // calls all land on this server.
        listOf("api", "googledrive", "dropbox", "box.api", "box.upload").forEach { System.setProperty("treasure.$it.url", server.url()) }
        DataManager(App.instance).restService
    }

    /**
     * One media type serves every raw body the tests send: upload parts, single PUTs and chunks
     * for the file hosts.
     */
    private val octets = MediaType.get("application/octet-stream")

    @After
    fun tearDown() = server.shutdown()

    /**
     * The block's value is thrown away. A call that returns counts as 200 whatever its real
     * success code was, and an HttpException yields its own code. Any other exception goes up and
     * fails the test.
     */
    private fun status(block: () -> Any?): Int = try {
        block(); 200
    } catch (e: HttpException) {
        e.code()
    }

    /**
     * The email must not have signed up before, because a second signUp for the same address
     * answers 409. The same hash serves as the registration hash and the sign-in password. It
     * returns the sign-in response, and callers use its token.
     */
    private fun signUpAndRegister(email: String, hash: String): AccountDetailsResponse {
        val signUp = api.signUp(SignUpRequest(email, "Ann", hash, true, false)).blockingGet()
        // lastCode reads the code the server recorded for this address, which stands in for
        // reading the mail.
        api.verifyAccount(signUp.token, AccountVerifyRequest(server.lastCode(email)!!)).blockingGet()
        api.registerAccount(signUp.token, AccountDetailsRequest(hash)).blockingGet()
        return api.signIn(SignInRequest(email, hash, "dev-1")).blockingGet()
    }

    @Test
    fun signUpVerifyRegisterAndSignIn() {
        // The first test walks one account from sign-up to lockout. Its later checks depend on the
        // password change made by unlockUser and on the access TTL being set back.
        val signUp = api.signUp(SignUpRequest("ann@mail.test", "Ann", "h0", true, false)).blockingGet()
        assertEquals("CREATED", signUp.status)
        assertEquals(409, status { api.signUp(SignUpRequest("ann@mail.test", "Ann", "h0", true, false)).blockingGet() })
        // the code went out by "mail"; a wrong one is refused, then after a resend only the new one works
        val first = server.lastCode("ann@mail.test")!!
        // Appending a digit makes a code that cannot equal the one sent, so this call is always
        // refused.
        assertEquals(400, status { api.verifyAccount(signUp.token, AccountVerifyRequest(first + "9")).blockingGet() })
        val resent = api.resendVerification(signUp.token, "ann@mail.test").blockingGet()
        assertEquals(2, resent.attemptsRemaining)
        val code = server.lastCode("ann@mail.test")!!
        val verified = api.verifyAccount(signUp.token, AccountVerifyRequest(code)).blockingGet()
        assertEquals("VERIFIED", verified.status)
        // not yet activated: sign-in asks to complete the registration
        assertEquals(403, status { api.signIn(SignInRequest("ann@mail.test", "h0", "dev-1")).blockingGet() })

        // the app's chain: subscription (billing answers unpaid), vault key, activation with the keys
        assertFalse(api.createSubscription(verified.token, SubscriptionRequest("prod", "price", null, null)).blockingGet().status)
        // The vault key comes back as Base64 of an X.509 public key. Parsing it proves it is a
        // usable RSA key.
        val vaultKey = Base64.getDecoder().decode(api.registerVault(verified.token).blockingGet().publicKey)
        assertEquals("RSA", KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(vaultKey)).algorithm)
        // activation through the app's own repository, with the keys made on the device
        System.setProperty("treasure.api.url", server.url())
        // A second DataManager holds the verified token, so the repository's calls are authorised
        // without passing the token by hand.
        val dataManager = DataManager(App.instance).apply { setTokenInfo(verified.token) }
        // The words come from a fresh AES key, split by BlockSplitter just as the device would
        // make them.
        val words = BlockSplitter().toWords(AesKeyGenerator().generateKey())
        val user = AuthRepositoryImpl(dataManager)
            .unlockUser(SecurityUserModel("ann@mail.test", "pw-1", false, words, "", "Ann")).blockingGet()
        // After unlockUser the account is active, so a second activation with hand-made keys on
        // the next lines answers 409.
        assertEquals(UserState.ACTIVATED, user.status.state)
        // Sign-in from here on uses sha256Hex of the password given to unlockUser. The sign-up
        // hash "h0" stops working.
        val hash = PassConverter().sha256Hex("pw-1")
        val cmat = CmatRequest("emk-blob", "erk-blob", "pubkey-blob", "kdf-blob", null)
        assertEquals(409, status { api.activateUser(verified.token, SecurityUserRequest("ann@mail.test", hash, cmat)).blockingGet() })

        // the hash sent with the keys is the password; a wrong one is "check username and password" (404)
        assertEquals(404, status { api.signIn(SignInRequest("ann@mail.test", "h0", "dev-1")).blockingGet() })
        // An unknown address gives the same 404 as a wrong password, so a response never tells
        // which of the two was wrong.
        assertEquals(404, status { api.signIn(SignInRequest("nobody@mail.test", hash, "dev-1")).blockingGet() })
        val login = api.signIn(SignInRequest("ann@mail.test", hash, "dev-1")).blockingGet()
        assertNull(login.mfaType)
        assertEquals("ACTIVATED", login.status)
        // The public key the repository made on the device is the one the server keeps for the
        // user.
        assertEquals(user.cmat!!.publicRsa, api.getUser(login.token).blockingGet().cmat!!.pubkey)

        // an expired access token answers 401; the refresh token gives a new one, bound to its device
        server.accessTtlMs = -1
        val expired = api.signIn(SignInRequest("ann@mail.test", hash, "dev-1")).blockingGet()
        assertEquals(401, status { api.getUser(expired.token).blockingGet() })
        // The TTL goes back before refreshing, or the refreshed token would also be expired.
        server.accessTtlMs = 60_000
        // The refresh token is bound to dev-1, where it was issued, so presenting it from dev-2 is
        // refused.
        assertEquals(401, status { api.refreshToken(RefreshTokenRequest(expired.refreshToken.refreshToken, "dev-2")).blockingGet() })
        val fresh = api.refreshToken(RefreshTokenRequest(expired.refreshToken.refreshToken, "dev-1")).blockingGet()
        assertEquals("Ann", api.getUser(fresh.token).blockingGet().firstName)

        // Logging out ends both the access token and the refresh token of that session. Both
        // answer 401 afterwards.
        api.logout(fresh.token).blockingAwait()
        assertEquals(401, status { api.getUser(fresh.token).blockingGet() })
        assertEquals(401, status { api.refreshToken(RefreshTokenRequest(expired.refreshToken.refreshToken, "dev-1")).blockingGet() })

        // the fifth wrong password in a row locks sign-in for a while, even with the right one
        repeat(4) { assertEquals(404, status { api.signIn(SignInRequest("ann@mail.test", "bad", "dev-1")).blockingGet() }) }
        // The fifth bad attempt is expected to throw. If it succeeds instead, locked is null and
        // the !! on the next line fails the test.
        val locked = try {
            api.signIn(SignInRequest("ann@mail.test", "bad", "dev-1")).blockingGet(); null
        } catch (e: HttpException) {
            e.response()
        }
        // The lock is checked through the raw response, because the Retry-After header exists only
        // there, not in the status helper's code. After four 404s the fifth answer must be 429
        // with Retry-After 60.
        assertEquals(429, locked!!.code())
        assertEquals("60", locked.headers()["retry-after"])
        // While locked, even the correct hash is refused.
        assertEquals(429, status { api.signIn(SignInRequest("ann@mail.test", hash, "dev-1")).blockingGet() })
    }

    @Test
    fun uploadInPartsDownloadTrashAndRestore() {
        // The second test covers a two-part upload, listing, download and a trash round trip.
        val token = signUpAndRegister("bob@mail.test", "hb").token
        val storages = api.getStorages(token).blockingGet()
        val storage = storages.storages.single()
        // The file goes into a fresh subfolder, so the listings below hold only this file.
        val folder = api.createFolder(token, storage.uuid, "Docs", storage.rootUuid).blockingGet().folderUuid

        // A non-constant byte pattern lets assertArrayEquals catch swapped or shifted parts, which
        // a run of equal bytes would not.
        val data = ByteArray(300_000) { (it * 31 % 251).toByte() }
        // In this test only uuid and uploadId from the response are used. The parts request below
        // gets one URL per part.
        val pre = api.preUploadFile(token, storage.uuid,
            PreUploadFileRequest(folder, true, "enc-name", "efk-blob", "image/png", data.size.toLong(), true)).blockingGet().result
        val parts = api.preUploadFileParts(token, storage.uuid, FilePartsRequest(listOf(
            FilePart(pre.uuid!!, pre.uploadId!!, 1), FilePart(pre.uuid!!, pre.uploadId!!, 2)))).blockingGet().results
        // 300_000 bytes split as 0..199_999 for part 1 and 200_000..299_999 for part 2, in the
        // same order as the URLs returned for parts 1 and 2.
        val chunks = listOf(data.copyOfRange(0, 200_000), data.copyOfRange(200_000, data.size))
        // Each part goes to its own URL with a 1-based part number. The ETag the server returns is
        // kept for completion.
        val tags = chunks.mapIndexed { i, chunk ->
            val response = api.uploadBoxPart(parts[i].url, RequestBody.create(octets, chunk), i + 1, pre.uploadId!!).blockingGet()
            // The !! fails the test at once if a part response has no ETag.
            response.headers()["ETag"]!!
        }
        // still pending: not listed until complete; a wrong tag is refused
        assertEquals(0, api.getFolderContents(token, storage.uuid, folder, 0, 12, emptyMap(), false, false).blockingGet().totalSize)
        // completeS3Upload returns a response object rather than throwing, so its code is read
        // directly. Giving part 1 the tag of part 2 must be refused with 400.
        assertEquals(400, api.completeS3Upload(token, storage.uuid, pre.uuid!!,
            S3CompleteRequest(pre.uploadId!!, listOf(PartItemRequest(tags[1], 1), PartItemRequest(tags[1], 2)))).blockingGet().code())
        // The parts are listed 2 then 1, and completion still succeeds. Parts are matched by
        // number, not by their place in the list.
        assertEquals(200, api.completeS3Upload(token, storage.uuid, pre.uuid!!,
            S3CompleteRequest(pre.uploadId!!, listOf(PartItemRequest(tags[1], 2), PartItemRequest(tags[0], 1)))).blockingGet().code())
        api.updateMediaMetadata(token, storage.uuid, pre.uuid!!, MetadataEncodedRequest("thumb-blob")).blockingAwait()

        val listed = api.getFolderContents(token, storage.uuid, folder, 0, 12, emptyMap(), false, false).blockingGet()
        assertEquals("/Docs", listed.path)
        val item = listed.contents.single()
        assertEquals("efk-blob", item.efk)
        assertEquals("tcloud_file", item.fileType)
        assertEquals(data.size.toLong(), item.size)
        // The preview returns the exact metadata string stored by updateMediaMetadata above.
        assertEquals("thumb-blob", api.getMediaPreview(token, storage.uuid, pre.uuid!!).blockingGet().metadata)

        val download = api.getFileDownload(token, storage.uuid, pre.uuid!!).blockingGet().result
        // The download URL carries a query string. The full URL returns the original bytes, while
        // the bare path on the next line is refused with 403.
        assertArrayEquals(data, api.downloadFromUrl(download.url).blockingGet().bytes())
        assertEquals(403, status { api.downloadFromUrl(download.url.substringBefore('?')).blockingGet() })

        // Deleting hands back a separate trash uuid. The trash listing and the restore call use
        // that uuid, not the file's.
        val trashUuid = api.deleteFile(token, storage.uuid, pre.uuid!!).blockingGet().trashUuid
        assertEquals(0, api.getFolderContents(token, storage.uuid, folder, 0, 12, emptyMap(), false, false).blockingGet().totalSize)
        val trash = api.getTrashedFiles(token, storages.trashUuid, 0, 12, emptyMap()).blockingGet().contents.single()
        assertEquals(trashUuid, trash.uuid)
        assertTrue(trash.trashed)
        api.restoreTrashedFile(token, trashUuid).blockingAwait()
        // After restoring, the file is back under its original uuid in its original folder.
        assertEquals(pre.uuid, api.getFolderContents(token, storage.uuid, folder, 0, 12, emptyMap(), false, false).blockingGet().contents.single().uuid)
        assertTrue(api.getTrashedFiles(token, storages.trashUuid, 0, 12, emptyMap()).blockingGet().contents.isEmpty())
        // The parents run from the root, "/", down to the folder holding the file.
        assertEquals(listOf("/", "Docs"), api.getFileParents(token, storage.uuid, pre.uuid!!).blockingGet().map { it.path })
    }

    @Test
    fun pagingSearchAndPurgeFreeUsage() {
        val token = signUpAndRegister("cy@mail.test", "hc").token
        val storages = api.getStorages(token).blockingGet()
        val storage = storages.storages.single()
        (1..13).forEach { api.createFolder(token, storage.uuid, "f%02d".format(it), storage.rootUuid).blockingGet() }
        // Offset 0 with page size 12 returns the first 12 items. Offset 12 leaves only the
        // thirteenth, and totalSize reports all 13.
        val first = api.getFolderContents(token, storage.uuid, storage.rootUuid, 0, 12, emptyMap(), false, true).blockingGet()
        val second = api.getFolderContents(token, storage.uuid, storage.rootUuid, 12, 12, emptyMap(), false, true).blockingGet()
        assertEquals(12, first.contents.size)
        assertEquals(listOf("f13"), second.contents.map { it.name })
        assertEquals(13, second.totalSize)

        // a single upload to the handed-out URL
        val bytes = "plain text".toByteArray()
        val pre = api.preUploadFile(token, storage.uuid,
            PreUploadFileRequest(storage.rootUuid, false, "notes.txt", null, "text/plain", bytes.size.toLong(), false)).blockingGet().result
        // A file that is not split goes up in one PUT to the URL from the pre-upload.
        api.updateS3Object(pre.url, pre.uuid!!, "text/plain", RequestBody.create(octets, bytes)).blockingGet()
        // Per the assertion, the name filter "NOTES" finds "notes.txt" despite the case
        // difference, and the extension filter accepts a comma-separated list containing txt.
        val found = api.searchFiles(token, listOf(storage.uuid), 0, 12, "tcloud", "", mapOf("name" to "NOTES", "extension" to "txt,doc")).blockingGet()
        assertEquals(listOf("notes.txt"), found.contents.map { it.name })
        assertTrue(api.searchFiles(token, listOf(storage.uuid), 0, 12, "tcloud", "", mapOf("name" to "notes", "fileType" to "tcloud_file"))
            .blockingGet().contents.isEmpty())
        // Usage counts stored bytes: the ten bytes of "plain text".
        assertEquals(bytes.size.toLong(), api.getPlan(token).blockingGet().usage.capacity.storage)

        val trashUuid = api.deleteFile(token, storage.uuid, pre.uuid!!).blockingGet().trashUuid
        // Purging from the trash frees the usage and removes the trash entry, so a restore
        // afterwards is 404.
        api.deleteTrashedFile(token, trashUuid).blockingAwait()
        assertEquals(0L, api.getPlan(token).blockingGet().usage.capacity.storage)
        assertEquals(404, status { api.restoreTrashedFile(token, trashUuid).blockingAwait() })

        // an invited friend who signs up brings a referral reward
        api.sendReferrals(token, RefereesRequest(listOf("friend@mail.test"))).blockingAwait()
        // Sending an invite alone brings no reward. The reward appears only once the invited
        // address signs up and registers.
        assertTrue(api.getAppliedReferrals(token).blockingGet().rewards.isEmpty())
        signUpAndRegister("friend@mail.test", "hx")
        assertEquals("friend@mail.test", api.getAppliedReferrals(token).blockingGet().rewards.single().appliedBy)
        assertEquals(StubStore.REFERRAL_REWARD, api.getPlan(token).blockingGet().totalReferralCapacity.storage)
    }

    @Test
    fun totpAndSmsTwoFactorSignIn() {
        val token = signUpAndRegister("dee@mail.test", "hd").token
        val secret = api.getMfaTotp(token).blockingGet().secret
        // A code with a non-digit character gets 424, a different code from the 403 a wrong code
        // gets at sign-in below.
        assertEquals(424, status { api.verifyMfaCode(token, MfaAuthorizeRequest("totp", "000000x")).blockingGet() })
        // StubServer.totp computes the code for the secret at the current time, which is what an
        // authenticator app would show.
        assertTrue(api.verifyMfaCode(token, MfaAuthorizeRequest("totp", StubServer.totp(secret))).blockingGet().verified)

        // With TOTP enabled, sign-in on dev-9 returns a limited token and an mfaType.
        val limited = api.signIn(SignInRequest("dee@mail.test", "hd", "dev-9")).blockingGet()
        assertEquals("TOTP", limited.mfaType)
        // A limited token can only finish the second factor. User calls with it answer 403.
        assertEquals(403, status { api.getUser(limited.token).blockingGet() })
        assertEquals(403, status { api.authenticateMfa(limited.token, MfaSignInRequest("TOTP", "12345x", "dev-9", true)).blockingGet() })
        // The final true asks to remember dev-9. The sign-in on that device below comes back
        // without an mfaType.
        val full = api.authenticateMfa(limited.token, MfaSignInRequest("TOTP", StubServer.totp(secret), "dev-9", true)).blockingGet()
        assertEquals("TOTP", api.getUser(full.token).blockingGet().mfa!!.enabledChannel)
        // the trusted device is not asked again
        assertNull(api.signIn(SignInRequest("dee@mail.test", "hd", "dev-9")).blockingGet().mfaType)
        // Once MFA is disabled, even a device never seen before signs in with no second factor.
        api.disableMfa(full.token).blockingAwait()
        assertNull(api.signIn(SignInRequest("dee@mail.test", "hd", "dev-1")).blockingGet().mfaType)

        // SMS: the code goes to the phone (printed); once verified, sign-in on a new device asks for a fresh one
        api.setMfaSms(full.token, MfaSmsRequest("+1", "5550100")).blockingAwait()
        // SMS codes are recorded under the country code and number joined together.
        assertTrue(api.verifyMfaCode(full.token, MfaAuthorizeRequest("sms", server.lastCode("+15550100")!!)).blockingGet().verified)
        val smsLogin = api.signIn(SignInRequest("dee@mail.test", "hd", "dev-2")).blockingGet()
        assertEquals("SMS", smsLogin.mfaType)
        assertEquals("+15550100", smsLogin.number)
        // Resending the SMS code reports 2 attempts left, the same count as the verification
        // resend in the first test.
        assertEquals(2, api.sendMfaSms(smsLogin.token).blockingGet().attemptsRemaining)
        // Passing false leaves dev-2 unremembered, so the next sign-in there asks for SMS again.
        val smsFull = api.authenticateMfa(smsLogin.token, MfaSignInRequest("SMS", server.lastCode("+15550100")!!, "dev-2", false)).blockingGet()
        assertTrue(api.getUser(smsFull.token).blockingGet().mfa!!.smsConfigured)
        assertEquals("SMS", api.signIn(SignInRequest("dee@mail.test", "hd", "dev-2")).blockingGet().mfaType)
    }

    @Test
    fun copyMoveFavouritesAndPublicLinks() {
        val token = signUpAndRegister("gus@mail.test", "hg").token
        val storage = api.getStorages(token).blockingGet().storages.single()
        val a = api.createFolder(token, storage.uuid, "A", storage.rootUuid).blockingGet().folderUuid
        // B is created inside A, which is what makes the move of A into B below impossible.
        val b = api.createFolder(token, storage.uuid, "B", a).blockingGet().folderUuid
        val pre = api.preUploadFile(token, storage.uuid, PreUploadFileRequest(a, true, "x", "efk-x", "a/b", 2, false)).blockingGet().result
        api.updateS3Object(pre.url, pre.uuid!!, "a/b", RequestBody.create(octets, byteArrayOf(7, 8))).blockingGet()
        // Lists the first page of a folder's contents in the caller's storage.
        val list = { folder: String -> api.getFolderContents(token, storage.uuid, folder, 0, 12, emptyMap(), false, false).blockingGet().contents }

        // a copy has its own uuid and the same bytes and key; a folder can't move into itself
        api.copyFile(token, storage.uuid, pre.uuid!!, CopyFileRequest(storage.uuid, b)).blockingAwait()
        val copy = list(b).single()
        assertNotEquals(pre.uuid, copy.uuid)
        assertEquals("efk-x", copy.efk)
        // The copy is downloaded through its own uuid, which shows the bytes were duplicated under
        // the new file.
        assertArrayEquals(byteArrayOf(7, 8), api.downloadFromUrl(api.getFileDownload(token, storage.uuid, copy.uuid!!).blockingGet().result.url).blockingGet().bytes())
        // Moving A into its own child B is refused with 409.
        assertEquals(409, status { api.moveFile(token, storage.uuid, a, MoveFileRequest(storage.uuid, b)).blockingAwait() })
        api.moveFiles(token, storage.uuid, MultipleMoveRequest(listOf(pre.uuid!!), storage.uuid, storage.rootUuid)).blockingAwait()
        // Root now holds folder A and the moved file; B stays inside A.
        assertEquals(listOf("A", "x"), list(storage.rootUuid).map { it.name })

        api.markFavorite(token, storage.uuid, copy.uuid!!).blockingAwait()
        assertEquals(listOf(copy.uuid), api.getFavoriteFiles(token, 0, 12, emptyMap()).blockingGet().contents.map { it.uuid })
        api.renameFile(token, storage.uuid, pre.uuid!!, "y").blockingGet()
        assertEquals("y", api.getRecentFiles(token, 0, 12, emptyMap()).blockingGet().contents.first().name)
        // Activities come newest first. Being copied appears on the source file as COPY_TO.
        assertEquals(listOf("RENAME", "MOVE", "COPY_TO", "UPLOAD"),
            api.getFileActivities(token, storage.uuid, pre.uuid!!, 0, 12).blockingGet().activities.map { it.type })

        // a public link is kept as sent, listed, and gone once deleted
        api.createPublicLink(token, storage.uuid, pre.uuid!!, ShareableLinkRequest("enc-pw", "2099-01-01T00:00:00.000+0000", "iv", "ph", "salt", "slefk", "https://link")).blockingAwait()
        // The share info returns the stored encrypted password exactly as it was sent.
        assertEquals("enc-pw", api.getPublicShareInfo(token, storage.uuid, pre.uuid!!).blockingGet().encryptedPassword)
        assertEquals(listOf(pre.uuid), api.getPublicSharedFiles(token, 0, 12, emptyMap()).blockingGet().contents.map { it.uuid })
        api.deletePublicShare(token, storage.uuid, pre.uuid!!).blockingAwait()
        assertEquals(404, status { api.getPublicShareInfo(token, storage.uuid, pre.uuid!!).blockingGet() })
    }

    @Test
    fun sharingWithAnotherUserAndWebsocketPushes() {
        val owner = signUpAndRegister("eve@mail.test", "he").token
        val guest = signUpAndRegister("fay@mail.test", "hf").token
        val storage = api.getStorages(owner).blockingGet().storages.single()
        val bytes = byteArrayOf(1, 2, 3)
        val pre = api.preUploadFile(owner, storage.uuid,
            PreUploadFileRequest(storage.rootUuid, true, "n", "owner-efk", "a/b", 3, false)).blockingGet().result
        api.updateS3Object(pre.url, pre.uuid!!, "a/b", RequestBody.create(octets, bytes)).blockingGet()

        // the app's websocket client, with the token in the URL
        val pushes = LinkedBlockingQueue<TreasureWSMessage>()
        // The http scheme becomes ws, and the guest's token goes in the query string, so pushes
        // for the guest reach this socket.
        val socket = WebSocketFactory().createSocket(server.url().replace("http", "ws") + "ws/v1/?token=$guest")
            .addListener(object : WebSocketAdapter() {
                // Messages arrive on the socket's own thread. The blocking queue hands them to the
                // test thread.
                override fun onTextMessage(websocket: NvWebSocket, text: String) { pushes += TreasureWSMessage.fromJson(text) }
            }).connect()
        // the app's sync request is answered with the folder's contents (and shows the socket is taken)
        val guestRoot = api.getStorages(guest).blockingGet().storages.single()
        // Sends SYNC_FOLDER for the guest's root and takes the next push. That push must carry the
        // same trace id, so any other message left in the queue makes the sync fail. The !! fails
        // the test if nothing arrives within 5 seconds.
        val sync = { trace: String ->
            socket.sendText(TreasureWSMessage("SYNC_FOLDER", trace, TreasureWSData(guestRoot.uuid, guestRoot.rootUuid)).toJsonString())
            pushes.poll(5, TimeUnit.SECONDS)!!.also { assertEquals(trace, it.traceId) }
        }
        // The guest's root starts out with no folders.
        assertTrue(sync("t0").data!!.folders!!.isEmpty())

        api.shareFileWith(owner, storage.uuid, pre.uuid!!, ShareWithRequest(listOf(ShareWithItemRequest("guest-efk", "fay@mail.test", "")), "hi")).blockingGet()
        // The share push is the next message, because the first sync already took its own reply.
        // It carries the efk sent for the guest, not the owner's.
        val push = pushes.poll(5, TimeUnit.SECONDS)!!
        assertEquals("SHARE_FILE", push.type)
        assertEquals("guest-efk", push.data!!.file!!.efk)

        val guestShare = api.getStorages(guest).blockingGet().shareUuid
        val shared = api.getSharedFiles(guest, guestShare, 0, 12, emptyMap()).blockingGet().contents.single()
        assertEquals("guest-efk", shared.efk)
        assertEquals("eve@mail.test", shared.sharerEmail)
        // The shared-file download URL serves the owner's bytes to the guest.
        val link = api.getSharedFileDownload(guest, pre.uuid!!).blockingGet().url
        assertArrayEquals(bytes, api.downloadFromUrl(link).blockingGet().bytes())
        assertEquals(listOf("fay@mail.test"), api.getSharedWithMe(owner, 0, 12, emptyMap()).blockingGet().contents.single().sharedWith)

        api.createFolder(guest, guestRoot.uuid, "Mine", guestRoot.rootUuid).blockingGet()
        // The push for the guest's own folder must be taken here. Otherwise sync("t1") would read
        // it, and its trace id check would fail.
        assertEquals("CREATE_FOLDER", pushes.poll(5, TimeUnit.SECONDS)!!.type)
        assertEquals(listOf("Mine"), sync("t1").data!!.folders!!.map { it.name })

        // a sharee without an account yet: a temporary key pair, whose private half is handed over after sign-up
        val tempPub = api.getUserPublicKeys(owner, PubKeysRequest(listOf("hal@mail.test"))).blockingGet().single().pubKey
        api.shareFileWith(owner, storage.uuid, pre.uuid!!, ShareWithRequest(listOf(ShareWithItemRequest("temp-efk", "hal@mail.test")))).blockingGet()
        val hal = signUpAndRegister("hal@mail.test", "hh").token
        val keys = KeyFactory.getInstance("RSA")
        val public = keys.generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(tempPub))) as RSAPublicKey
        // The private key arrives as Base64 PKCS#8 after sign-up. A matching modulus shows it is
        // the other half of the public key handed out earlier.
        val private = keys.generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(api.getTempRsaKey(hal).blockingGet().privKey))) as RSAPrivateCrtKey
        assertEquals(public.modulus, private.modulus)
        // The new account stores its own re-made efk, which then shows in its shared listing.
        assertEquals("hal-efk", api.updateEfk(hal, EfkRequest("hal-efk"), pre.uuid!!).blockingGet().efk)
        assertEquals("hal-efk", api.getSharedFiles(hal, api.getStorages(hal).blockingGet().shareUuid, 0, 12, emptyMap()).blockingGet().contents.single().efk)

        // Unsharing removes the guest's listing entry and download access. The other two sharees
        // are left as they were.
        api.unshareFile(owner, storage.uuid, pre.uuid!!, UnshareWithRequest(listOf("fay@mail.test"))).blockingAwait()
        assertTrue(api.getSharedFiles(guest, guestShare, 0, 12, emptyMap()).blockingGet().contents.isEmpty())
        assertEquals(404, status { api.getSharedFileDownload(guest, pre.uuid!!).blockingGet() })
        socket.disconnect()
    }

    @Test
    fun dropboxAndBoxUploadSessionsThroughTheHostSetting() {
        val data = ByteArray(10_000) { it.toByte() }
        // The first session call carries bytes 0..3999. Each later call must state the offset
        // reached so far.
        val start = api.startDropboxUploadSession("Bearer dbx", "{\"close\":false}", RequestBody.create(octets, data.copyOfRange(0, 4000))).blockingGet()
        // The cursor JSON is left without its closing brace. Callers add "}" or the commit part.
        val cursor = { offset: Int -> "{\"cursor\":{\"session_id\":\"${start.sessionId}\",\"offset\":$offset}" }
        // Offset 1 does not match the 4000 bytes already received, so the append is refused with
        // 409.
        assertEquals(409, status { api.appendDropboxUpload("Bearer dbx", cursor(1) + "}", RequestBody.create(octets, data)).blockingGet() })
        // Appending the other 6000 bytes at offset 4000 brings the total to 10_000, the offset
        // used to finish.
        api.appendDropboxUpload("Bearer dbx", cursor(4000) + "}", RequestBody.create(octets, data.copyOfRange(4000, 10_000))).blockingGet().close()
        assertEquals(200, api.finishDropboxUploadSession("Bearer dbx", cursor(10_000) + ",\"commit\":{\"path\":\"/a.bin\"}}").blockingGet().code())
        assertArrayEquals(data, api.downloadDropboxFile("Bearer dbx", "{\"path\":\"/a.bin\"}").blockingGet().bytes())
        // An empty authorization value gets 401.
        assertEquals(401, status { api.downloadDropboxFile("", "{\"path\":\"/a.bin\"}").blockingGet() })

        // Builds a digest header value: "sha=" followed by the Base64 SHA-1 of the bytes.
        val sha = { b: ByteArray -> "sha=" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(b)) }
        val session = api.createBoxUploadSession("Bearer box", UploadBoxFileSessionRequest("a.bin", data.size.toLong(), "0")).blockingGet()
        // The stub splits the 10_000-byte file into a single part, so one chunk covers the whole
        // range.
        assertEquals(1, session.totalParts)
        // A digest that does not match the chunk is refused with 412.
        assertEquals(412, status { api.uploadBoxChunk("Bearer box", "bytes 0-9999/10000", "sha=bad", session.id, RequestBody.create(octets, data)).blockingGet() })
        val part = api.uploadBoxChunk("Bearer box", "bytes 0-9999/10000", sha(data), session.id, RequestBody.create(octets, data)).blockingGet().part
        val commit = BoxCommitRequest(listOf(BoxPartRequest(part.partId, part.size, part.offset)), BoxAttributesRequest("2024-01-01T00:00:00Z"))
        // The commit's digest must be that of the whole file. The digest of a single zero byte
        // gives 412, and the full data's digest gives 201.
        assertEquals(412, api.commitBoxUploadSession("Bearer box", session.id, sha(ByteArray(1)), commit).blockingGet().code())
        assertEquals(201, api.commitBoxUploadSession("Bearer box", session.id, sha(data), commit).blockingGet().code())
    }
}
