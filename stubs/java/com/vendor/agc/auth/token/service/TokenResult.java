// Stand-in for the AppGallery Connect core's client-token result (the crash upload code names it
// com.vendor.agc).
package com.vendor.agc.auth.token.service;

public interface TokenResult {
    String getTokenString();
}
