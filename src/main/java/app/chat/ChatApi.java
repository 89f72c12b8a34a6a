package app.chat;

/**
 * ChatManager obtains its implementation at construction and subscribes to observeMessages once.
 */
public interface ChatApi {
    @b.b.a.a0.a
    m.a.a<b.b.a.z.b_2> observeMessages();
    @b.b.a.a0.b_2
    void postMessage(Object message);
}
