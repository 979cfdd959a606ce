/*
 * Runs one WebSocket connection with the nv-websocket-client library and registers itself as the
 * socket's listener, so connection events update its own state. connect builds a socket whose URL
 * carries the current token, or recreates an existing one. The error and disconnect callbacks
 * clear the socket and call connect again while reconnectEnabled is set. Incoming text is parsed
 * into a TreasureWSMessage, pushed into a BehaviorSubject and handed to the listener. The socket,
 * the connected flag, the listener and the reconnect flag are shared between the public methods
 * and these callbacks.
 */
package app.websocket

import app.crypto.DataManager
import app.network.api.Hosts
import app.signin.presenter.BaseView
import cloud.elnovik.treasure.App
import cloud.elnovik.treasure.data.models.auth.details.RefreshTokenRequest
import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import io.reactivex.subjects.BehaviorSubject

class WebSocketClientImpl(private val dataManager: DataManager) : WebSocketAdapter(), WebSocketClient {

    private val TAG = "WSManager"
    private val timeoutMillis = 60000 // 60 sec

    /**
     * The library sends ping frames on the open socket at this interval, 30 seconds.
     */
    private val pingIntervalMillis: Long = 30_000

    /**
     * Holds the most recent parsed message and replays it to each new subscriber.
     */
    private val messageSubject: BehaviorSubject<TreasureWSMessage> = BehaviorSubject.create()

    private val factory: WebSocketFactory by lazy {
        WebSocketFactory().setConnectionTimeout(timeoutMillis)
    }

    private var socket: WebSocket? = null

    private var connected: Boolean = false

    private var listener: WebSocketMessageListener? = null

    private var reconnectEnabled: Boolean = false

    override fun onConnected(
            websocket: WebSocket?,
            headers: MutableMap<String, MutableList<String>>?
    ) {
        this.connected = true
        BaseView.log(TAG, "Web socket is connected ${hashCode()}")
    }

    override fun onPingFrame(
            websocket: WebSocket?,
            frame: WebSocketFrame?
    ) {}

    override fun onPongFrame(
            websocket: WebSocket?,
            frame: WebSocketFrame?
    ) {}

    override fun onConnectError(
            websocket: WebSocket?,
            cause: WebSocketException?
    ) {
        // Logged only when a live connection was lost, so repeated failed attempts stay quiet.
        if (connected) {
            BaseView.log(TAG, "Web socket connection error: ${cause?.message}")
        }

        connected = false
        socket?.removeListener(this)

        // Clearing the socket makes the next connect() build a new one with the current access
        // token. The message listener is dropped too unless a reconnect follows.
        socket = null
        if (!reconnectEnabled) {
            listener = null
        }

        if (reconnectEnabled) {
            connect()
        }
    }

    override fun onDisconnected(
            websocket: WebSocket?,
            serverCloseFrame: WebSocketFrame?,
            clientCloseFrame: WebSocketFrame?,
            closedByServer: Boolean
    ) {
        connected = false
        socket?.removeListener(this)
        socket = null
        if (!reconnectEnabled) {
            listener = null
        }
        BaseView.log(TAG, "Web socket disconnected")
        // With no stored refresh token the default of 0 makes hasExpired true, so the non-null
        // assertion below runs only after a token was found; an expirationDate one minute ahead,
        // for example, leaves hasExpired false and a refresh is requested.
        val hasExpired = System.currentTimeMillis() > (App.instance.dataManager.getRefreshToken()?.expirationDate ?: 0)
        // A token refresh is requested only while the stored token has not expired
        if (!hasExpired) {
            val refreshRequest = RefreshTokenRequest(App.instance.dataManager.getRefreshToken()!!.refreshToken, App.instance.dataManager.getDeviceId())
            App.instance.dataManager.refreshTokenReactive(refreshRequest)
        }
        // The socket was cleared above, so this connect builds a new socket whose URL reads the
        // token at that moment.
        if (reconnectEnabled) {
            connect()
        }
    }

    override fun onTextMessage(
            websocket: WebSocket?,
            text: String?
    ) {
        BaseView.log(TAG, text.toString())

        // A null frame text is parsed as an empty JSON object, and the subject receives the
        // message before the listener does.
        val wsMessage = TreasureWSMessage.fromJson(text ?: "{}")
        messageSubject.onNext(wsMessage)

        listener?.onMessage(wsMessage)

    }

    override fun sendMessage(message: TreasureWSMessage) {
        // With no socket the message is dropped silently; the connected flag is not checked.
        socket?.let {
            BaseView.log(TAG, message.toString())
            it.sendFrame(WebSocketFrame.createTextFrame(message.toJsonString()))
        }
    }

    override fun connect() {
        socket?.let {
            // An existing socket is recreated with its settings and connected again
            socket = it.recreate().connectAsynchronously()
        } ?: run {
            // reconnectEnabled is set only on this path, so a recreated socket keeps whatever
            // value was last set.
            socket = factory.createSocket("${Hosts.websocket}?token=${dataManager.getTokenInfo()}")
                    .addHeader("server-version", "1.1")
                    .addListener(this)
                    .setPingInterval(pingIntervalMillis)
                    .connectAsynchronously()

            reconnectEnabled = true
        }
    }

    override fun disconnect() {
        socket?.let {
            it.disconnect()
            // Turning reconnect off keeps the disconnect callbacks from calling connect again and
            // makes them drop the listener; with no socket nothing changes.
            reconnectEnabled = false
        }
    }

    override fun setMessageListener(listener: WebSocketMessageListener?) {
        this.listener = listener
    }

    override fun isConnected(): Boolean {
        return this.connected
    }

    /**
     * This flag also decides whether the error and disconnect callbacks keep the message listener.
     */
    override fun setReconnectEnabled(enabled: Boolean) {
        this.reconnectEnabled = enabled
    }

}
