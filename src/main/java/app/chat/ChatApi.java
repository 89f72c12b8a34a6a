/*
 * Scarlet WebSocket service: observeMessages streams connection events as an RxJava Flowable, and
 * postMessage sends an object through the configured message adapter.
 */
package app.chat;

import com.tinder.scarlet.WebSocket;
import com.tinder.scarlet.ws.Receive;
import com.tinder.scarlet.ws.Send;

import io.reactivex.Flowable;

public interface ChatApi {
    @Receive
    Flowable<WebSocket.Event> observeMessages();
    @Send
    void postMessage(Object message);
}
