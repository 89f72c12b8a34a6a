// Stand-in for the AppGallery Connect core's backend response (the crash upload code names it
// com.vendor.agc): the HTTP status and body of a successful request.
package com.vendor.agc.network;

public class BackendResponse {

    public final int code;

    public final String body;

    public BackendResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
