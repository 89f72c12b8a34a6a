// Stand-in for the AppGallery Connect core's request executors (the crash upload code names it
// com.vendor.agc): the threads backend requests run on.
package com.vendor.agc.network;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RequestExecutors {

    public static final RequestExecutors holder = new RequestExecutors();

    public final Executor executor = Executors.newCachedThreadPool();
}
