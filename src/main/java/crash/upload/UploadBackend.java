/*
 * Sends an UploadRequest to the collector urls over OkHttp. uploadFromIndex builds a client whose
 * interceptors rewrite the host to the chosen collector url and deflate the body. It runs the call
 * in the background and completes the given TaskCompletionSource once, moving on to the next url
 * when a host cannot be resolved. The shared instance keeps the client, the url it was built for
 * and the url list set by TokenCallback.
 */
package crash.upload;

import android.content.Context;

import com.huawei.agconnect.common.api.Client;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;
import com.vendor.agc.exception.InternalErrorException;
import com.vendor.agc.exception.RequestFailedException;
import com.vendor.agc.exception.UploadException;
import com.vendor.agc.network.BackendCall;
import com.vendor.agc.network.BackendClient;
import com.vendor.agc.network.BackendException;
import com.vendor.agc.network.BackendResponse;
import com.vendor.agc.network.RequestExecutors;
import com.vendor.agc.network.converter.BodyConverter;
import com.vendor.agc.network.request.BackendRequest;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Buffer;
import okio.BufferedSink;
import okio.DeflaterSink;
import okio.Okio;

public class UploadBackend {

    public static final BodyConverter requestConverter = new BodyConverter();
    /**
     * One thread runs every success and failure listener below, so outcomes and retries are
     * handled one at a time.
     */
    public static final Executor uploadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Built on the first upload and reused afterwards. It is rebuilt whenever a call targets a
     * different url than the one its host rewrite was built with.
     */
    public OkHttpClient client;

    private String clientUrl;

    public static UploadBackend instance = new UploadBackend();
    /**
     * Set by TokenCallback before each upload and indexed from zero; a retry at index+1 reads
     * whichever list is current at that moment.
     */
    public List<String> collectorUrls = Collections.EMPTY_LIST;

    public static class HostRewriteInterceptor implements Interceptor {

        public String host;

        public HostRewriteInterceptor(String host) {
            this.host = host;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            Request request = realChain.request();
            // Replace the request's scheme and host with the collector host
            String newUrl = request.url().scheme() + "://" + request.url().host();
            String oldUrl = "https://" + host;

            String reqUrl = request.url().toString().replace(newUrl, oldUrl);

            Request.Builder builder = request.newBuilder();
            builder.url(reqUrl);
            return realChain.proceed(builder.build());
        }
    }

    public static class ContentEncodingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            Request request = realChain.request();
            RequestBody body = request.body();
            Request.Builder builder = request.newBuilder();
            // The header and the new body are both set on one builder, so the rebuilt request
            // carries them together.
            builder.header("Content-Encoding", "deflater");

            // Deflate the body and buffer it so its length is known
            CompressedBody compressedBody = new CompressedBody(body);
            BufferedBody bufferedBody = new BufferedBody(compressedBody);
            builder.method(request.method(), bufferedBody);

            return realChain.proceed(builder.build());
        }
    }

    /**
     * Runs the wrapped body's writeTo once, in the constructor, and keeps the bytes. contentLength
     * then reports the real compressed size instead of -1, and each writeTo sends a snapshot, so
     * the buffer is never drained.
     */
    public static class BufferedBody extends RequestBody {

        public RequestBody delegate = null;
        public Buffer buffer = null;

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        public BufferedBody(RequestBody delegate) throws IOException {
            this.delegate = delegate;
            buffer = new Buffer();
            delegate.writeTo(buffer);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            sink.write(buffer.snapshot());
        }

        @Override
        public long contentLength() {
            return buffer.size();
        }
    }

    public static class CompressedBody extends RequestBody {

        public final RequestBody delegate;
        /**
         * One Deflater per body. writeTo runs once, from BufferedBody's constructor, so the
         * deflater is not reused after it finishes.
         */
        public final Deflater deflater = new Deflater();

        public CompressedBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/json");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            DeflaterSink gzipSink = new DeflaterSink(sink, deflater);
            BufferedSink buffer = Okio.buffer(gzipSink);
            delegate.writeTo(buffer);
            // Closing flushes the buffered sink and closes the DeflaterSink. That finishes the
            // deflate stream and closes the downstream sink, which here is a Buffer.
            buffer.close();
        }

        @Override
        public long contentLength() {
            // Length unknown after compression
            return -1L;
        }
    }

    public final Task<Void> uploadFromIndex(final int index, final Context context, final UploadRequest ucRequest, final TaskCompletionSource f2) {
        final String url = collectorUrls.get(index);

        // The client is reused while the url matches; each switch to a different url builds a new
        // client.
        if (client == null || !url.equals(clientUrl)) {
            List<Interceptor> interceptorList = new ArrayList<>();
            interceptorList.add(new HostRewriteInterceptor(url));
            interceptorList.add(new ContentEncodingInterceptor());
            client = Client.build(context, interceptorList);
            clientUrl = url;
        }

        OkHttpClient client = this.client;
        // A plain client is used when Client.build gives null; it has neither interceptor, so the
        // host is not rewritten and the body is not compressed.
        if (client == null) {
            client = new OkHttpClient();
        }

        Task<BackendResponse> resolveTask;
        Executor executor = RequestExecutors.holder.executor;
        BackendRequest resolveRequest = new BackendRequest<>(ucRequest, requestConverter);
        BackendClient caller = new BackendClient(context, client, executor);
        BackendCall accessor = new BackendCall(caller, resolveRequest);
        // The call runs on the request executor; its outcome listeners run on uploadExecutor.
        resolveTask = Tasks.callInBackground(executor, accessor);
        resolveTask.addOnSuccessListener(uploadExecutor, new OnSuccessListener<BackendResponse>() {
            @Override
            public void onSuccess(BackendResponse response) {
                f2.setResult(null);
            }
        });
        resolveTask.addOnFailureListener(uploadExecutor, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                UploadException sdkException;

                // Errors that are not a BackendException become InternalErrorException. Backend
                // errors that are not network errors become RequestFailedException with one code,
                // and network errors become RequestFailedException with another, unless the next
                // url can be tried.
                if (!(e instanceof BackendException)) {
                    InternalErrorException exception = new InternalErrorException(e.getMessage(),
                            2
                    );
                    f2.setException(exception);
                    return;
                }
                BackendException exception = (BackendException) e;
                if (!exception.isNetworkError) {
                    RequestFailedException exception2 = new RequestFailedException(e.getMessage(),
                            0
                    );
                    f2.setException(exception2);
                    return;
                }

                // Host name could not be resolved: try the next collector url
                if (exception.error instanceof UnknownHostException) {
                    // With two urls, an unknown host at index 0 tries index 1; one at index 1
                    // fails because 2 < 2 is false. Each retry shares f2, so the first caller's
                    // task ends with the last attempt's outcome.
                    if (index + 1 < collectorUrls.size()) {
                        Logger.e("CrashBackend", "UnknownHostException:" + url);
                        uploadFromIndex(index + 1, context, ucRequest, f2);
                        return;
                    }
                }

                sdkException = new RequestFailedException(e.getMessage(),
                        1
                );
                Logger.e("CrashBackend", "AGCNetworkException:" + url);
                f2.setException(sdkException);
            }
        });
        // Every recursive level returns the same task, that of the f2 passed in.
        return f2.getTask();
    }
}
