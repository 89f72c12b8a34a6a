/*
 * Receives failed, successful and pending transaction reports from web page scripts through
 * @JavascriptInterface methods; only the failure report carries a message.
 */
package app.install;

import android.webkit.JavascriptInterface;

public class JavascriptBridge {
    public static final String JS_TAG = "Android";

    @JavascriptInterface
    public void onTransactionFailed(String message) {
    }

    @JavascriptInterface
    public void onTransactionOk() {
    }

    @JavascriptInterface
    public void onTransactionPending() {
    }
}
