package app.chat;

import c.w.c.l_2;

import o.a0;

/**
 * Builds a new a0 for the fixed chat socket URL on every p() call.
 */
public final class ChatRequestProvider extends l_2 implements c.w.b.a {
    public final ChatManager chatManager;

    public ChatRequestProvider(ChatManager chatManager) {
        super(0);
        this.chatManager = chatManager;
    }
    @Override
    public Object p() {
        a0.a builder = new a0.a();
        a0 build = builder.e("ws://192.168.192.168:50151/chat").b();
        return build;
    }
}
