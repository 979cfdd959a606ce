/*
 * In-memory stand-in for the app's backend (the REST API of app/network/api/TreasureApi.kt, its
 * websocket, and the file calls the app makes to the Google Drive, Dropbox and Box hosts), served on
 * loopback by mockwebserver. Codes a user would get by e-mail or SMS are printed and kept in [codes].
 */
package cloud.elnovik.treasure.stub.server

import cloud.elnovik.treasure.data.models.auth.SignInRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsRequest
import cloud.elnovik.treasure.data.models.auth.details.AccountDetailsResponse
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenEntity
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenRequest
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenResponse
import cloud.elnovik.treasure.data.models.auth.mfa.MfaAuthorizeRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaResponse
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSignInRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsRequest
import cloud.elnovik.treasure.data.models.auth.mfa.MfaSmsResponse
import cloud.elnovik.treasure.data.models.auth.mfa.MfaTotpResponse
import cloud.elnovik.treasure.data.models.auth.register.RegisterResponse
import cloud.elnovik.treasure.data.models.auth.signup.SignUpRequest
import cloud.elnovik.treasure.data.models.auth.signup.SignUpResponse
import cloud.elnovik.treasure.data.models.auth.user.UserResponse
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyRequest
import cloud.elnovik.treasure.data.models.auth.verify.AccountVerifyResponse
import cloud.elnovik.treasure.data.models.keys.requests.CmatRequest
import cloud.elnovik.treasure.data.models.keys.responses.CmatResponse
import cloud.elnovik.treasure.data.models.settings.MarketingPromotionItemResponse
import cloud.elnovik.treasure.data.models.settings.VerifiedResponse
import cloud.elnovik.treasure.data.models.storage.PubKeysRequest
import cloud.elnovik.treasure.data.models.storage.RsaTempResponse
import cloud.elnovik.treasure.data.models.storage.UserPubKeyResponse
import cloud.elnovik.treasure.data.models.subscription.PriceResponse
import cloud.elnovik.treasure.data.models.subscription.SubscriptionRequest
import cloud.elnovik.treasure.data.models.subscription.SubscriptionResponse
import cloud.elnovik.treasure.data.models.subscription.invoice.LatestInvoiceResponse
import cloud.elnovik.treasure.data.models.websocket.TreasureWSData
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.nio.ByteBuffer
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class StubServer {
    val web = MockWebServer()
    internal val gson = Gson()
    private val random = SecureRandom()

    /** Every code "sent" by mail or SMS, in order: (address or phone, code). */
    val codes = mutableListOf<Pair<String, String>>()

    /** The last code sent to an e-mail address or phone number, as a test reads its mail. */
    fun lastCode(to: String): String? = synchronized(this) { codes.lastOrNull { it.first == to }?.second }

    /** Lifetime of access tokens; a token older than this answers 401. */
    var accessTtlMs = 15 * 60_000L
    var refreshTtlMs = 30L * 24 * 3600_000L
    /** The plan's storage capacity in bytes. */
    var capacityBytes = 10L * 1024 * 1024 * 1024
    /** The marketing promotions every account has applied, as a test sets them. */
    val marketingPromotions = mutableListOf<MarketingPromotionItemResponse>()

    internal val accounts = LinkedHashMap<String, Account>()
    private val sessions = HashMap<String, Session>()
    private val refreshTokens = HashMap<String, RefreshSession>()
    private val sockets = mutableListOf<Pair<Account, WebSocket>>()
    internal val store = StubStore(this)

    fun start(port: Int = 0): StubServer {
        java.util.logging.Logger.getLogger(MockWebServer::class.java.name).level = java.util.logging.Level.WARNING
        web.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = this@StubServer.dispatch(request)
        })
        web.start(InetAddress.getLoopbackAddress(), port)
        return this
    }

    /** Base URL, e.g. http://127.0.0.1:PORT/ */
    fun url(): String = web.url("/").toString()

    fun shutdown() = web.shutdown()

    class Account(val email: String, var firstName: String, var pwdhash: String) {
        val uuid = uuid()
        var lastName: String? = null
        var status = "CREATED"
        var backupMk = false
        var secureUpload = false
        var cmat: CmatRequest? = null
        val cmatUuid = uuid()
        var mk: String? = null
        var prefs: JsonObject? = null
        val dateJoined = date(System.currentTimeMillis())
        var pin = ""
        var badPins = 0
        var resendsLeft = 3
        var badLogins = 0
        var blockedUntil = 0L
        var phone: String? = null
        var smsCode: String? = null
        var smsLeft = 3
        var totpSecret: String? = null
        var smsConfigured = false
        var totpConfigured = false
        var channel: String? = null
        val trusted = mutableSetOf<String>()
        var vaultKey: KeyPair? = null
        val referees = mutableListOf<String>()
        val storageUuid = uuid()
        val shareUuid = uuid()
        val trashUuid = uuid()
        val external = mutableListOf<JsonObject>()
    }

    private class Session(val account: Account, val scope: String, val expiresAt: Long)
    private class RefreshSession(val account: Account, val deviceId: String, val entity: RefreshTokenEntity)

    /** Public halves of temporary keys for users without keys yet, and their private halves. */
    private val tempKeys = HashMap<String, KeyPair>()

    inner class Call(val req: RecordedRequest, val groups: List<String>) {
        val url = req.requestUrl!!
        val bytes: ByteArray = req.body.readByteArray()
        val text get() = String(bytes)
        lateinit var user: Account
        fun q(name: String): String? = url.queryParameter(name)
        fun <T> body(type: Class<T>): T = gson.fromJson(text, type)
        fun json(): JsonObject = gson.fromJson(text.ifBlank { "{}" }, JsonObject::class.java)
        fun header(name: String): String? = req.getHeader(name)
    }

    internal class Route(val method: String, path: String, val scope: String?, val handle: Call.() -> MockResponse) {
        val regex = Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)"))
    }

    private val routes: List<Route> by lazy { accountRoutes() + store.routes() + store.hostRoutes() }

    @Synchronized
    fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath()
        if (path == "/ws/v1/") return socket(url.queryParameter("token"))
        for (route in routes) {
            if (route.method != request.method) continue
            val match = route.regex.matchEntire(path) ?: continue
            val call = Call(request, match.groupValues.drop(1).map { java.net.URLDecoder.decode(it, "UTF-8") })
            if (route.scope != null) {
                val session = sessions[request.getHeader("Authorization") ?: ""]
                if (session == null || session.expiresAt < System.currentTimeMillis()) return status(401)
                if (route.scope.split(",").none { it == session.scope }) return status(403)
                call.user = session.account
            }
            return try {
                route.handle(call)
            } catch (e: NoSuchElementException) {
                status(404)
            } catch (e: RuntimeException) {
                e.printStackTrace()
                status(400)
            }
        }
        return status(404)
    }

    internal fun json(body: Any?, code: Int = 200): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    internal fun status(code: Int): MockResponse = MockResponse().setResponseCode(code)

    internal fun bytes(data: ByteArray): MockResponse =
        MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(Buffer().write(data))

    private fun code(digits: Int = 6) = (1..digits).joinToString("") { random.nextInt(10).toString() }

    private fun send(to: String, what: String, code: String) {
        codes += to to code
        println("[stub server] $what for $to: $code")
    }

    private fun newSession(account: Account, scope: String): String {
        val token = uuid() + uuid()
        sessions[token] = Session(account, scope, System.currentTimeMillis() + accessTtlMs)
        return token
    }

    private fun details(account: Account, deviceId: String, mfaType: String? = null): AccountDetailsResponse {
        val now = System.currentTimeMillis()
        val refresh = RefreshTokenEntity(uuid(), now, now + refreshTtlMs)
        refreshTokens[refresh.refreshToken] = RefreshSession(account, deviceId, refresh)
        val scope = if (mfaType != null) "mfa" else if (account.status == "CREATED") "signup" else "full"
        return AccountDetailsResponse(newSession(account, scope), refresh, account.status, timeout(),
            mfaType, if (mfaType == "SMS") account.phone else null, account.backupMk)
    }

    private fun timeout() = (accessTtlMs / 1000).toInt()

    internal fun userResponse(a: Account) = UserResponse(a.uuid, a.email, a.firstName, a.lastName, "PERSONAL", "USER",
        a.status, a.cmat?.let { CmatResponse(it.emk, it.erk, it.pubkey, it.kdf, a.cmatUuid, a.mk ?: it.mk) },
        MfaResponse(a.totpConfigured, a.smsConfigured, a.phone, a.channel), a.dateJoined, a.secureUpload)

    private fun sendSms(a: Account): MockResponse {
        val phone = a.phone ?: return status(409)
        if (a.smsLeft <= 0) return status(429).setHeader("retry-after", "60")
        a.smsLeft--
        a.smsCode = code().also { send(phone, "SMS code", it) }
        return json(MfaSmsResponse(a.smsLeft, 60))
    }

    private fun checkMfa(a: Account, channel: String, code: String): Boolean = when (channel.uppercase()) {
        "SMS" -> a.smsCode != null && a.smsCode == code
        "TOTP" -> a.totpSecret?.let { s -> (-1..1).any { totp(s, System.currentTimeMillis() / 1000 + it * 30) == code } } ?: false
        else -> false
    }

    private fun keyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    private fun accountRoutes() = listOf(
        Route("POST", "/api/v1/signup", null) {
            val r = body(SignUpRequest::class.java)
            if (accounts.containsKey(r.username)) return@Route status(409)
            val a = Account(r.username, r.firstName, r.pwdhash)
            a.backupMk = r.backupMk ?: false
            accounts[a.email] = a
            store.createStorage(a)
            a.pin = code()
            // autoVerification: the code goes out at once; without it, only on resend
            if (r.autoVerification != false) send(a.email, "verification code", a.pin)
            json(SignUpResponse(a.status, a.resendsLeft, 0, newSession(a, "signup"), a.backupMk))
        },
        Route("POST", "/api/v1/verify/resend", "signup") {
            if (q("email") != user.email) return@Route status(403)
            if (user.resendsLeft <= 0) return@Route status(429).setHeader("retry-after", "60")
            user.resendsLeft--
            user.pin = code().also { send(user.email, "verification code", it) }
            user.badPins = 0
            json(SignUpResponse(user.status, user.resendsLeft, 60, req.getHeader("Authorization")!!, user.backupMk))
        },
        Route("POST", "/api/v1/verify", "signup") {
            if (user.badPins >= 5) return@Route status(429).setHeader("retry-after", "60")
            if (user.pin.isEmpty() || body(AccountVerifyRequest::class.java).pin != user.pin) {
                user.badPins++
                return@Route status(if (user.badPins >= 5) 422 else 400).setHeader("x-rate-limit-remaining", "${5 - user.badPins}")
            }
            user.status = "VERIFIED"
            user.pin = ""
            // a verified account goes on with subscription, vault key and activation on a full session
            json(AccountVerifyResponse(newSession(user, "full"), user.status, timeout()))
        },
        Route("POST", "/api/v1/register", "signup,full") {
            if (user.status != "VERIFIED") return@Route status(409)
            user.pwdhash = body(AccountDetailsRequest::class.java).hash
            user.status = "REGISTERED"
            json(details(user, ""))
        },
        Route("POST", "/api/v1/login", null) {
            val r = body(SignInRequest::class.java)
            val a = accounts[r.username]
            val now = System.currentTimeMillis()
            if (a != null && a.blockedUntil > now) return@Route status(429).setHeader("retry-after", "${(a.blockedUntil - now) / 1000 + 1}")
            if (a == null || a.pwdhash != r.hash) {
                if (a != null && ++a.badLogins >= 5) {
                    a.badLogins = 0
                    a.blockedUntil = now + 60_000
                    return@Route status(429).setHeader("retry-after", "60")
                }
                return@Route status(404).setHeader("x-rate-limit-remaining", "${5 - (a?.badLogins ?: 0)}")
            }
            a.badLogins = 0
            if (a.status == "VERIFIED") return@Route status(403)
            val mfa = a.channel?.takeIf { a.status != "CREATED" && r.deviceId !in a.trusted }
            json(details(a, r.deviceId, mfa))
        },
        Route("POST", "/api/v1/login/authenticate", "mfa") {
            val r = body(MfaSignInRequest::class.java)
            if (!checkMfa(user, r.mfaType, r.code)) return@Route status(403)
            user.smsCode = null
            user.smsLeft = 3
            if (r.trustDevice) user.trusted += r.deviceId
            sessions.remove(req.getHeader("Authorization"))
            json(details(user, r.deviceId))
        },
        Route("POST", "/api/v1/refreshToken", null) {
            val r = body(RefreshTokenRequest::class.java)
            val s = refreshTokens[r.refreshToken]
            if (s == null || s.deviceId != r.deviceId && s.deviceId != "" || s.entity.expirationDate < System.currentTimeMillis()) return@Route status(401)
            json(RefreshTokenResponse(newSession(s.account, "full"), s.account.status, timeout()))
        },
        Route("POST", "/api/v1/logout", "full,mfa,signup") {
            sessions.values.removeIf { it.account == user }
            refreshTokens.values.removeIf { it.account == user }
            status(200)
        },
        Route("POST", "/api/v1/recovery/id", null) {
            accounts[q("email")]?.let { send(it.email, "recovery id", it.uuid) }
            status(200)
        },
        Route("POST", "/api/v1/subscription", "full") {
            // billing: no payment is taken here, so the subscription answers unpaid (status false)
            val r = body(SubscriptionRequest::class.java)
            val now = System.currentTimeMillis()
            json(SubscriptionResponse(uuid(), r.couponId, now, now, now, null, emptyList(), null, LatestInvoiceResponse(uuid(), null, null),
                PriceResponse(r.priceId, 0, "usd", "month", 1, "", r.productId), now, false))
        },
        Route("POST", "/api/v1/users/preference", "full") { user.prefs = json(); status(200) },
        Route("POST", "/api/v1/users/vault/register", "full") {
            val key = user.vaultKey ?: keyPair().also { user.vaultKey = it }
            json(RegisterResponse(Base64.getEncoder().encodeToString(key.public.encoded)))
        },
        Route("GET", "/api/v1/users", "full") { json(userResponse(user)) },
        Route("PATCH", "/api/v1/users", "full") {
            val o = json()
            o.get("firstName")?.takeIf { !it.isJsonNull }?.let { user.firstName = it.asString }
            o.get("lastName")?.takeIf { !it.isJsonNull }?.let { user.lastName = it.asString }
            if (o.has("cmat")) {
                user.pwdhash = o.get("pwdhash").asString
                // keys sent without the server's copy of the master key keep the copy held
                user.cmat = gson.fromJson(o.get("cmat"), CmatRequest::class.java).let { if (it.mk == null) it.copy(mk = user.cmat?.mk) else it }
            }
            json(userResponse(user))
        },
        Route("POST", "/api/v1/users/activate", "full") {
            if (user.status != "VERIFIED" && user.status != "REGISTERED") return@Route status(409)
            val o = json()
            // the hash sent with the keys is the one sign-in checks from now on
            user.pwdhash = o.get("pwdhash").asString
            user.cmat = gson.fromJson(o.get("cmat"), CmatRequest::class.java)
            o.get("firstName")?.takeIf { !it.isJsonNull }?.let { user.firstName = it.asString }
            o.get("lastName")?.takeIf { !it.isJsonNull }?.let { user.lastName = it.asString }
            user.status = "ACTIVATED"
            json(userResponse(user))
        },
        Route("POST", "/api/v1/users/mk", "full") { user.mk = json().get("data").asString; user.backupMk = true; status(200) },
        Route("POST", "/api/v1/users/secureUpload", "full") { user.secureUpload = q("enable") == "true"; json(userResponse(user)) },
        Route("POST", "/api/v1/users/pubkeys", "full") {
            json(body(PubKeysRequest::class.java).users.map { email ->
                val key = accounts[email]?.cmat?.pubkey
                    ?: Base64.getEncoder().encodeToString(tempKeys.getOrPut(email) { keyPair() }.public.encoded)
                UserPubKeyResponse(email, key)
            })
        },
        Route("GET", "/api/v1/users/temp/rsa", "full") {
            val key = tempKeys[user.email] ?: return@Route status(404)
            json(RsaTempResponse(Base64.getEncoder().encodeToString(key.private.encoded)))
        },
        Route("POST", "/api/v1/users/mfa/sms", "full") {
            val r = body(MfaSmsRequest::class.java)
            user.phone = r.countryCode + r.phoneNumber
            user.smsLeft = 3
            sendSms(user)
            status(200)
        },
        Route("POST", "/api/v1/mfa/sms/send", "full,mfa") { sendSms(user) },
        Route("POST", "/api/v1/mfa/sms/resend", "full,mfa") {
            if (body(AccountDetailsRequest::class.java).hash != user.pwdhash) return@Route status(403)
            sendSms(user)
        },
        Route("POST", "/api/v1/users/mfa/totp", "full") {
            val secret = base32(ByteArray(20).also { random.nextBytes(it) })
            user.totpSecret = secret
            json(MfaTotpResponse("otpauth://totp/Treasure:${user.email}?secret=$secret&issuer=Treasure", secret))
        },
        Route("POST", "/api/v1/mfa/code/verify", "full") {
            val r = body(MfaAuthorizeRequest::class.java)
            val ok = checkMfa(user, r.mfaType, r.code)
            if (ok) {
                user.channel = r.mfaType.uppercase()
                if (user.channel == "SMS") user.smsConfigured = true else user.totpConfigured = true
                user.smsCode = null
                user.smsLeft = 3
            }
            if (ok) json(VerifiedResponse(true)) else status(424)
        },
        Route("DELETE", "/api/v1/users/mfa", "full") {
            user.channel = null; user.smsConfigured = false; user.totpConfigured = false; user.totpSecret = null
            status(200)
        },
    )

    /** Accepts the socket of a signed-in user: change messages are pushed to it, sync requests answered. */
    private fun socket(token: String?): MockResponse {
        val session = sessions[token ?: ""]
        if (session == null || session.expiresAt < System.currentTimeMillis()) return status(401)
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(this@StubServer) { sockets += session.account to webSocket }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = TreasureWSMessage.fromJson(text)
                val reply = synchronized(this@StubServer) { store.onSocketMessage(session.account, message) }
                reply?.let { webSocket.send(it.toJsonString()) }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(this@StubServer) { sockets.removeIf { it.second == webSocket } }
                webSocket.close(1000, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(this@StubServer) { sockets.removeIf { it.second == webSocket } }
            }
        })
    }

    /** Pushes a change message to every open socket of the account. */
    internal fun push(to: Account, type: String, data: TreasureWSData) {
        val text = TreasureWSMessage(type, uuid(), data, "SUCCESS").toJsonString()
        sockets.filter { it.first == to }.forEach { it.second.send(text) }
    }

    companion object {
        internal fun uuid() = UUID.randomUUID().toString()

        /** Dates as the client parses them: yyyy-MM-dd'T'HH:mm:ss.SSSZ in UTC. */
        fun date(ms: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(ms))

        private const val B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

        private fun base32(data: ByteArray): String {
            val out = StringBuilder()
            var buffer = 0
            var bits = 0
            for (b in data) {
                buffer = (buffer shl 8) or (b.toInt() and 0xff)
                bits += 8
                while (bits >= 5) { out.append(B32[(buffer shr (bits - 5)) and 31]); bits -= 5 }
            }
            if (bits > 0) out.append(B32[(buffer shl (5 - bits)) and 31])
            return out.toString()
        }

        private fun unbase32(text: String): ByteArray {
            val out = java.io.ByteArrayOutputStream()
            var buffer = 0
            var bits = 0
            for (c in text.uppercase().filter { it in B32 }) {
                buffer = (buffer shl 5) or B32.indexOf(c)
                bits += 5
                if (bits >= 8) { out.write((buffer shr (bits - 8)) and 0xff); bits -= 8 }
            }
            return out.toByteArray()
        }

        /** RFC 6238 code (30 s steps, 6 digits, HMAC-SHA1) of a base32 secret at a time in seconds. */
        fun totp(secret: String, seconds: Long = System.currentTimeMillis() / 1000): String {
            val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(unbase32(secret), "HmacSHA1")) }
            val h = mac.doFinal(ByteBuffer.allocate(8).putLong(seconds / 30).array())
            val o = h[h.size - 1].toInt() and 15
            val v = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or
                ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
            return "%06d".format(v % 1_000_000)
        }
    }
}
