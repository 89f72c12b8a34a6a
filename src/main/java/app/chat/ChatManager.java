/*
 * Chat client over a WebSocket built from Scarlet, OkHttp and Moshi. The constructor launches two
 * GlobalScope coroutines, ws-sender and ws-receiver, each given this manager. It then builds Moshi
 * with Kotlin reflection and RFC 3339 dates, creates ChatApi, and subscribes IncomingEventConsumer
 * to its event stream. handleIncoming parses a text frame into a Message, appends it to messages
 * and publishes the list. sendMessage serializes the message and posts it only while
 * socketConnected is true.
 */
package app.chat;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.evritro.common.chat.dto.Message;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import com.tinder.scarlet.Scarlet;
import com.tinder.scarlet.WebSocket;
import com.tinder.scarlet.messageadapter.moshi.MoshiMessageAdapter;
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory;
import com.tinder.scarlet.websocket.okhttp.OkHttpClientWebSocketConnectionEstablisher;
import com.tinder.scarlet.websocket.okhttp.OkHttpWebSocket;
import com.tinder.scarlet.websocket.okhttp.request.RequestFactory;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;

public final class ChatManager {
    public static ChatManager instance;

    public Disposable connectionDisposable;
    /**
     * Starts false; while false, sendMessage drops messages instead of queuing them.
     */
    public boolean socketConnected = false;
    public ChatApi chatApi;

    public final Moshi moshi;

    public List<Message> messages = new ArrayList<>();
    /**
     * Receives the same messages list object on each update, not a copy.
     */
    public MutableLiveData<List<Message>> messagesLiveData = new MutableLiveData<>();

    /**
     * Capacity 256 with SUSPEND: a sender facing a full buffer waits rather than losing items.
     */
    public final Channel<Message> outgoingChannel = ChannelKt.Channel(256, BufferOverflow.SUSPEND, null);
    public final Channel<com.tinder.scarlet.Message.Text> incomingChannel = ChannelKt.Channel(256, BufferOverflow.SUSPEND, null);

    public ChatManager(Context context) {
        // Send outgoing
        GlobalScope dispatcher = GlobalScope.INSTANCE;
        CoroutineName name = new CoroutineName("ws-sender");
        ChatTextCollector obj = new ChatTextCollector(this);
        BuildersKt.launch(dispatcher, name, CoroutineStart.DEFAULT, obj);

        // Process incoming
        GlobalScope dispatcher2 = GlobalScope.INSTANCE;
        CoroutineName name2 = new CoroutineName("ws-receiver");
        ChatEventCollector obj2 = new ChatEventCollector(this);
        BuildersKt.launch(dispatcher2, name2, CoroutineStart.DEFAULT, obj2);

        // JSON
        Moshi.Builder builder = new Moshi.Builder();
        KotlinJsonAdapterFactory adapterFactory = new KotlinJsonAdapterFactory();
        builder.add(adapterFactory);
        // nullSafe lets a null date read or write as JSON null instead of failing.
        JsonAdapter<Date> dateAdapter = new Rfc3339DateJsonAdapter().nullSafe();
        builder.add(Date.class, dateAdapter);

        Moshi moshiInstance = builder.build();
        this.moshi = moshiInstance;

        // Connect WS
        Disposable disposable = this.connectionDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            Disposable existing = this.connectionDisposable;
            if (existing != null) {
                existing.dispose();
            }
        }
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        Object logging = Scarlet.Builder.Companion;

        OkHttpClient client = okHttpBuilder.build();

        ChatRequestProvider requestProvider = new ChatRequestProvider(this);
        SharedClientProvider sharedProvider = SharedClientProvider.instance;

        // The factory calls the provider on each use, so every connection attempt builds a new
        // Request.
        RequestFactory provider = () -> (Request) requestProvider.invoke();
        WebSocket.Factory apiService = new OkHttpWebSocket.Factory(new OkHttpClientWebSocketConnectionEstablisher(client, provider));

        MoshiMessageAdapter.Factory moshiFactory = new MoshiMessageAdapter.Factory(moshi, new MoshiMessageAdapter.Factory.Config());

        RxJava2StreamAdapterFactory streamFactory = new RxJava2StreamAdapterFactory();

        Scarlet serviceExecutor = new Scarlet.Builder().webSocketFactory(apiService).addMessageAdapterFactory(moshiFactory).addStreamAdapterFactory(streamFactory).build();

        Object api = serviceExecutor.create(ChatApi.class);

        this.chatApi = (ChatApi) api;
        ChatApi local = this.chatApi;
        // Throws NullPointerException if Scarlet returned no implementation.
        Intrinsics.checkNotNull(local);

        Flowable<WebSocket.Event> observable = local.observeMessages();

        IncomingEventConsumer listener = new IncomingEventConsumer<>(this);

        Disposable subscriber = observable.subscribe(listener);
        // Kept so that a later dispose() ends the event subscription.
        this.connectionDisposable = subscriber;

    }

    /**
     * Exceptions from parsing, such as malformed JSON, are rethrown unchanged through sneakyThrow.
     * A JSON null literal parses to null and leaves the list untouched.
     */
    public final Object handleIncoming(com.tinder.scarlet.Message.Text message) {

        try {

            String content = message.getValue();
            JsonAdapter<Message> adapter = moshi.adapter(Message.class);
            adapter = adapter.serializeNulls();

            Message obj = adapter.fromJson(content);
            Object pop;

            if (obj != null) {

                messages.add(obj);
                // LiveData.setValue throws IllegalStateException off the main thread, so this path
                // must run there.
                messagesLiveData.setValue(messages);

                pop = Unit.INSTANCE;

            } else {
                pop = null;
            }

            if (pop == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return pop;
            }

            return Unit.INSTANCE;

        } catch (Throwable th1) {
            Throwable th = th1;
            throw sneakyThrow(th);
        }
    }

    /**
     * Serializes into an in-memory buffer with nulls written, then posts the original object; the
     * Scarlet adapter serializes it again on send. Returns Unit.INSTANCE whether or not the
     * message was sent.
     */
    public final Object sendMessage(Message message) {

        Moshi instance = moshi;

        JsonAdapter<Message> adapter =  instance.adapter(Message.class);
        Buffer buffer = new Buffer();

        try {
            JsonWriter jsonWriter = JsonWriter.of(buffer);
            // The writer's previous null setting is saved and restored on both the success and the
            // failure path.
            boolean serializeNulls = jsonWriter.getSerializeNulls();
            jsonWriter.setSerializeNulls(true);

            try {

                adapter.toJson(jsonWriter, message);

                jsonWriter.setSerializeNulls(serializeNulls);
               
            } catch (Throwable th) {
                jsonWriter.setSerializeNulls(serializeNulls);
                throw th;
            }

        } catch (IOException e) {
            // A Buffer writes only to memory, so an IOException here is treated as impossible.
            throw new AssertionError(e);
        }

            buffer.readUtf8();

        if (socketConnected) {

            ChatApi api = this.chatApi;

            if (api != null) {
                api.postMessage(message);
            }

            StringBuilder sb = new StringBuilder();

            sb.append("Socket connected - SENDING OK: ");
            sb.append(message);

            String result = sb.toString();
        }

        // Returns Unit.INSTANCE whenever it completes; failures surface only as thrown errors.
        return Unit.INSTANCE;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable, checked or not, propagates as
        // is; the return type lets callers write "throw sneakyThrow(th)".
        throw (T) thrown;
    }

}
