// Stand-in for the AppGallery Connect core's backend exception (the crash upload code names it
// com.vendor.agc): a request that failed, on the network (error holds the IOException) or with an
// HTTP error status.
package com.vendor.agc.network;

public class BackendException extends Exception {

    public final boolean isNetworkError;

    public final Exception error;

    public BackendException(String message, boolean isNetworkError, Exception error) {
        super(message, error);
        this.isNetworkError = isNetworkError;
        this.error = error;
    }
}
