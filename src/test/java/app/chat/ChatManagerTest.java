/*
 * Checks a round trip through ChatManager against a local ChatServer. The test points the chat
 * server property at that server and waits until the socket connects. It then puts a message on
 * the outgoing channel and reads the JSON the server got. Next the server pushes a message, and
 * the test waits until both messages are in the list, checking their fields and the live data. All
 * waits share one ten-second deadline, and the property is set back to its old value afterwards.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evritro.common.chat.dto.Message;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.channels.ChannelsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ChatServer;

/** Fleet messenger (J28): a message goes through ChatManager to the chat server, and the server's messages come back. */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

    @Test
    public void sendsAndReceivesMessages() throws Exception {
        // The pom points the server at this machine; the test's own server stands in for it meanwhile.
        String configured = System.getProperty("evritro.chat.server");
        // Port 0 lets the server take any free port; try-with-resources closes it when the test
        // ends.
        try (ChatServer server = new ChatServer(0)) {
            // Set before ChatManager is built, so it connects to the local server instead of the
            // configured one.
            System.setProperty("evritro.chat.server", server.url());
            ChatManager chat = new ChatManager(RuntimeEnvironment.getApplication());
            // A single deadline shared by every wait below, so the whole test gives up after ten
            // seconds, not after ten seconds per wait.
            long end = System.currentTimeMillis() + 10000;
            while (!chat.socketConnected && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue("socket connected", chat.socketConnected);

            // Date(0) is the epoch, so the JSON timestamp must be the epoch in ISO form with
            // milliseconds and a Z zone.
            ChannelsKt.trySendBlocking(chat.outgoingChannel, new Message("1", "1", "hello", new Date(0)));
            // Waits up to ten seconds for the server to receive a frame.
            String sent = server.received.poll(10, TimeUnit.SECONDS);
            assertTrue(sent, sent.contains("\"chat_id\":\"1\"") && sent.contains("\"message\":\"hello\"")
                    && sent.contains("\"timestamp\":\"1970-01-01T00:00:00.000Z\""));
            // Updates to the message list are posted to the main looper, so it is idled in the
            // loop until the sent message shows up.
            while (chat.messages.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // A message from another user, with a timestamp that has no milliseconds, pushed from
            // the server side.
            server.send("{\"chat_id\":\"1\",\"user_id\":\"7\",\"message\":\"on my way\",\"timestamp\":\"2024-05-01T08:30:00Z\"}");
            while (chat.messages.size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(2, chat.messages.size());
            assertEquals("hello", chat.messages.get(0).getMessage());
            // The second entry is the server's message, so incoming messages are added after the
            // user's own.
            assertEquals("7", chat.messages.get(1).getUserId());
            // The epoch milliseconds of the timestamp the server sent, so the parse keeps the UTC
            // instant.
            assertEquals(1714552200000L, chat.messages.get(1).getTimestamp().getTime());
            // The live data must hold the same list contents as the messages field.
            assertEquals(chat.messages, chat.messagesLiveData.getValue());
        } finally {
            // Puts the property back so later tests see the configured server.
            System.setProperty("evritro.chat.server", configured);
        }
    }
}
