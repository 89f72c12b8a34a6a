/*
 * Puts one message on the chat manager's outgoing channel when invoked, suspending if the channel
 * cannot take it yet.
 */
package app.chat

import com.evritro.common.chat.dto.Message

class SendMessageCoroutine(private val chatService: ChatManager, private val message: Message) {
    suspend operator fun invoke() {
        chatService.outgoingChannel.send(message)
    }
}
