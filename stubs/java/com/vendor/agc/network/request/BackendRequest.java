// Stand-in for the AppGallery Connect core's backend request (the crash upload code names it
// com.vendor.agc): an annotated request object and the converter for its body.
package com.vendor.agc.network.request;

import com.vendor.agc.network.converter.BodyConverter;

public class BackendRequest<T> {

    public final T request;

    public final BodyConverter converter;

    public BackendRequest(T request, BodyConverter converter) {
        this.request = request;
        this.converter = converter;
    }
}
