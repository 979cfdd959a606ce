/*
 * Receives each parsed WebSocket message from the client.
 */
package app.websocket

import cloud.elnovik.treasure.data.models.websocket.TreasureWSMessage

interface WebSocketMessageListener {
    fun onMessage(message: TreasureWSMessage)
}
