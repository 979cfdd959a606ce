/*
 * Declares a WebSocket connection's controls: connecting, disconnecting, sending, reconnect
 * switching, one message listener and a status check.
 */
package app.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage

interface WebSocketClient {

    fun connect()
    fun disconnect()
    fun sendMessage(message: TreasureWSMessage)
    fun setReconnectEnabled(enabled : Boolean)
    fun setMessageListener(listener: WebSocketMessageListener?)
    fun isConnected() : Boolean

}
