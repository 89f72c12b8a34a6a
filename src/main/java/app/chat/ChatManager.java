package app.chat;

import android.content.Context;

import b.h.a.b0;
import b.h.a.m_2;
import b.h.a.o_2;
import b.h.a.v;

import c.r;
import c.w.c.j;

import com.evritro.common.chat.dto.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import l.p.x;

import n.a.a0;
import n.a.s0;

/**
 * Exchanges Message objects over the chat socket; incoming ones are appended to messages and
 * published through messagesLiveData.
 */
public final class ChatManager {
    public static ChatManager instance;

    public m.a.e.b_2 connectionDisposable;
    public boolean debugLogging = false;
    public ChatApi chatApi;

    public final b0 moshi;

    public List<Message> messages = new ArrayList<>();
    public x<List<Message>> messagesLiveData = new x<>();

    public final n.a.w1.e<Message> outgoingChannel = c.a.a.a.v0.m.n1.c_2.b(256, 0, null, 6);
    public final n.a.w1.e<b.b.a.g.b_2> incomingChannel = c.a.a.a.v0.m.n1.c_2.b(256, 0, null, 6);

    public ChatManager(Context context) {
        // Send outgoing
        s0 dispatcher = s0.a;
        a0 name = new a0("ws-sender");
        ChatTextCollector obj = new ChatTextCollector(this, null);
        c.a.a.a.v0.m.n1.c_2.Q(dispatcher, name, 0, obj, 2, null);

        // Process incoming
        s0 dispatcher2 = s0.a;
        a0 name2 = new a0("ws-receiver");
        ChatEventCollector obj2 = new ChatEventCollector(this, null);
        c.a.a.a.v0.m.n1.c_2.Q(dispatcher2, name2, 0, obj2, 2, null);

        // JSON
        b0.a builder = new b0.a();
        b.h.a.f0.a.b_2 adapterFactory = new b.h.a.f0.a.b_2();
        builder.a(adapterFactory);
        o_2<Date> dateAdapter = new b.h.a.d0.b_2().d();
        List<o_2.a> list = b0.a_4;
        builder.a(new b.h.a.a0(Date.class, dateAdapter));

        b0 moshiInstance = new b0(builder);
        this.moshi = moshiInstance;

        // Connect WS
        m.a.e.b_2 disposable = this.connectionDisposable;
        // Only a connection that is set and not yet disposed is disposed before a new one is
        // opened.
        if (disposable != null && !disposable.f()) {
            m.a.e.b_2 existing = this.connectionDisposable;
            if (existing != null) {
                existing.a();
            }
        }
        o.x.b_2 okHttpBuilder = new o.x.b_2();
        Object logging = b.b.a.o_2.e;

        o.x client = new o.x(okHttpBuilder);

        ChatRequestProvider requestProvider = new ChatRequestProvider(this);
        SharedClientProvider sharedProvider = SharedClientProvider.instance;

        b.b.a.z.c.a.f provider = new b.b.a.z.c.a.f(requestProvider, sharedProvider);
        b.b.a.z.c.a apiService = new b.b.a.z.c.a(client, provider);

        List moshiList = b.g.b.a.a.a.z2(new b.b.a.v.b.a.b_2(moshi, null, 2));

        List factoryList = b.g.b.a.a.a.z2(new b.b.a.x.b.c_2());

        b.b.a.o_2 serviceExecutor = new b.b.a.o_2(apiService, new b.b.a.o_2.b_2(null, null, factoryList, moshiList, false, 3));

        Object api = serviceExecutor.a(ChatApi.class);

        this.chatApi = (ChatApi) api;
        ChatApi local = this.chatApi;
        j.c(local);

        m.a.a<b.b.a.z.b_2> observable = local.observeMessages();

        IncomingEventConsumer listener = new IncomingEventConsumer<>(this);

        m.a.h.g.c_2 subscriber = new m.a.h.g.c_2<>(listener, m.a.h.b.a.d, m.a.h.b.a.c, m.a.h.d.a.h.INSTANCE);
        observable.j(subscriber);
        // Kept so the subscription can be disposed later.
        this.connectionDisposable = subscriber;

    }

    public final Object handleIncoming(b.b.a.g.b_2 message) {

        try {

            String content = message.a_4;
            o_2<Message> adapter = moshi.a(Message.class);
            adapter = new m_2(adapter, adapter);

            Message obj = adapter.b(content);
            Object pop;

            // A message that parses to null is dropped and the list is not republished.
            if (obj != null) {

                messages.add(obj);
                // The same list instance is posted each time, so observers get the mutated list,
                // not a snapshot.
                messagesLiveData.j(messages);

                pop = r.a;

            } else {
                pop = null;
            }

            if (pop == c.u.i.a.COROUTINE_SUSPENDED) {
                return pop;
            }

            return r.a;

        } catch (Throwable th1) {
            Throwable th = th1;
            // Rethrows any failure unchecked with its original type intact.
            throw sneakyThrow(th);
        }
    }

    public final Object sendMessage(Message message) {

        b0 instance = moshi;

        o_2<Message> adapter =  instance.a(Message.class);
        p.e buffer = new p.e();

        try {
            b.h.a.x jsonWriter = new v(buffer);
            boolean serializeNulls = jsonWriter.e;
            // Nulls are written while serializing, and the previous setting is restored even if
            // writing throws.
            jsonWriter.e = true;

            try {

                adapter.f(jsonWriter, message);

                jsonWriter.e = serializeNulls;
               
            } catch (Throwable th) {
                jsonWriter.e = serializeNulls;
                throw th;
            }

        } catch (IOException e) {
            // An IOException is turned into an AssertionError instead of being declared to
            // callers.
            throw new AssertionError(e);
        }

            buffer.O();

        if (debugLogging) {

            ChatApi api = this.chatApi;

            if (api != null) {
                api.postMessage(message);
            }

            StringBuilder sb = new StringBuilder();

            sb.append("Socket connected - SENDING OK: ");
            sb.append(message);

            String result = sb.toString();
        }

        // Returns r.a whenever it completes; failures surface only as thrown errors.
        return r.a;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
