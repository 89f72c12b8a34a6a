package app.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hands each text frame put into ChatManager.incomingChannel to ChatManager.handleIncoming, on the
 * main thread, because handleIncoming sets messagesLiveData.
 */
class ChatEventCollector(private val chatManager: ChatManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        for (message in chatManager.incomingChannel) {
            withContext(Dispatchers.Main) { chatManager.handleIncoming(message) }
        }
    }
}
