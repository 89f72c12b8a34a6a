// Stand-in for the AppGallery Connect core's internal-error exception (the crash upload code names
// it com.vendor.agc).
package com.vendor.agc.exception;

public class InternalErrorException extends UploadException {

    public InternalErrorException(String message, int code) {
        super(message, code);
    }
}
