// Stand-in for the AppGallery Connect core's SDK exception (the crash upload code names it
// com.vendor.agc): a message and a code.
package com.vendor.agc.exception;

public class UploadException extends Exception {

    private final int code;

    public UploadException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
