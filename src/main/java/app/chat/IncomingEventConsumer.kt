package app.chat

import com.tinder.scarlet.Message
import com.tinder.scarlet.WebSocket
import io.reactivex.functions.Consumer
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Receives the chat socket's events: an opened connection lets ChatManager send, a closed or
 * failed one stops it, and each text frame goes to ChatManager.incomingChannel.
 */
class IncomingEventConsumer<T>(private val chatManager: ChatManager) : Consumer<T> {

    override fun accept(event: T) {
        when (event) {
            is WebSocket.Event.OnConnectionOpened<*> -> chatManager.socketConnected = true
            is WebSocket.Event.OnConnectionClosed, is WebSocket.Event.OnConnectionFailed -> chatManager.socketConnected = false
            is WebSocket.Event.OnMessageReceived -> {
                val message = event.message
                if (message is Message.Text) {
                    chatManager.incomingChannel.trySendBlocking(message)
                }
            }
        }
    }
}
