// Stand-in for the AppGallery Connect core's failed-request exception (the crash upload code names
// it com.vendor.agc).
package com.vendor.agc.exception;

public class RequestFailedException extends UploadException {

    public RequestFailedException(String message, int code) {
        super(message, code);
    }
}
