// Stand-in for the AppGallery Connect core's backend call (the crash upload code names it
// com.vendor.agc): sends one annotated request (@Url, @Header and @Body fields) as an HTTP POST.
package com.vendor.agc.network;

import com.huawei.agconnect.https.annotation.Body;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;
import com.vendor.agc.network.request.BackendRequest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BackendCall implements Callable<BackendResponse> {

    private final BackendClient client;
    private final BackendRequest<?> request;

    public BackendCall(BackendClient client, BackendRequest<?> request) {
        this.client = client;
        this.request = request;
    }

    /** Throws BackendException on a network error or a status outside 200-299. */
    @Override
    public BackendResponse call() throws Exception {
        Object fields = request.request;
        Request.Builder builder = new Request.Builder();
        RequestBody body = null;
        for (Field field : fields.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(fields);
            if (field.isAnnotationPresent(Url.class)) {
                builder.url(String.valueOf(value));
            } else if (field.isAnnotationPresent(Header.class) && value != null) {
                builder.header(field.getAnnotation(Header.class).value(), String.valueOf(value));
            } else if (field.isAnnotationPresent(Body.class)) {
                body = request.converter.convert(value);
            }
        }
        builder.post(body != null ? body : request.converter.convert(null));
        try (Response response = client.client.newCall(builder.build()).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new BackendException("HTTP " + response.code(), false, null);
            }
            return new BackendResponse(response.code(), text);
        } catch (IOException e) {
            throw new BackendException(e.getMessage(), true, e);
        }
    }
}
