package app.chat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.Request;

/**
 * Builds a new Request for the chat socket URL on every invoke() call. The server defaults to the
 * fixed address below; the system property evritro.chat.server (scheme://host:port) points it elsewhere.
 */
public final class ChatRequestProvider extends Lambda implements Function0 {
    public final ChatManager chatManager;

    public ChatRequestProvider(ChatManager chatManager) {
        super(0);
        this.chatManager = chatManager;
    }
    @Override
    public Object invoke() {
        Request.Builder builder = new Request.Builder();
        Request build = builder.url(System.getProperty("evritro.chat.server", "ws://192.168.192.168:50151") + "/chat").build();
        return build;
    }
}
