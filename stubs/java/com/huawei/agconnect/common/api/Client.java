// Stand-in for com.huawei.agconnect.common.api.Client (AppGallery Connect core): an OkHttpClient
// with the caller's interceptors.
package com.huawei.agconnect.common.api;

import android.content.Context;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class Client {

    public static OkHttpClient build(Context context, List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
