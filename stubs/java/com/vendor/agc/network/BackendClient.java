// Stand-in for the AppGallery Connect core's backend client (the crash upload code names it
// com.vendor.agc): the OkHttpClient that requests go through.
package com.vendor.agc.network;

import android.content.Context;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public class BackendClient {

    final OkHttpClient client;

    public BackendClient(Context context, OkHttpClient client, Executor executor) {
        this.client = client;
    }
}
