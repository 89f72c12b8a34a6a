package app.chat

import kotlinx.coroutines.CoroutineScope

/**
 * Sends each message put into ChatManager.outgoingChannel, one after another, for as long as the
 * channel stays open.
 */
class ChatTextCollector(private val chatManager: ChatManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        for (message in chatManager.outgoingChannel) {
            chatManager.sendMessage(message)
        }
    }
}
