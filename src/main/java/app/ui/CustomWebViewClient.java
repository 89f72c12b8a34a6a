/*
 * Drives the WebView of PaymentWebFragment and keeps the fragment's progressBar in step with
 * navigation. Each navigation shows the bar, then handleExternalUri decides where the link goes.
 * http, https and file links stay in the WebView, and onPageFinished later hides the bar. Any
 * other scheme is handed to an ACTION_VIEW intent and hides the bar at once. A certificate error
 * hides the bar and opens a MessageDialogFragment whose buttons either proceed with or cancel the
 * load through the pending SslErrorHandler.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evritro.navigation.huawei.R;

public class CustomWebViewClient extends WebViewClient {

    public final PaymentWebFragment fragment;

    public CustomWebViewClient(PaymentWebFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean handleExternalUri(Uri uri) {
        if (uri == null) { return false; }
        if (uri.toString().toLowerCase().startsWith("http") ||
            uri.toString().toLowerCase().startsWith("https") ||
            uri.toString().toLowerCase().startsWith("file")) {
            return false;
        }
        if (this.fragment.progressBar != null) { this.fragment.progressBar.setVisibility(View.GONE); }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.fragment.startActivity(intent);
        } catch (Exception ex) {
            // the link cannot be opened; ignore it
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // The bar is shown before the check. For external schemes handleExternalUri hides it
        // again; otherwise it stays visible until onPageFinished.
        if (this.fragment.progressBar != null) { this.fragment.progressBar.setVisibility(View.VISIBLE); }
        return this.handleExternalUri(request.getUrl());
    }

    /**
     * Older callback that takes a URL string instead of a WebResourceRequest; it follows the same
     * flow after parsing the URL.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (this.fragment.progressBar != null) { this.fragment.progressBar.setVisibility(View.VISIBLE); }
        return this.handleExternalUri(Uri.parse(url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.fragment.progressBar != null) { this.fragment.progressBar.setVisibility(View.GONE); }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        if (this.fragment.progressBar != null) { this.fragment.progressBar.setVisibility(View.GONE); }
        // The load stays paused until one of the two listeners below calls proceed or cancel on
        // the handler.
        MessageDialogFragment dialog = MessageDialogFragment.newMessageDialog(this.fragment.getString(R.string.notification_error_ssl_cert_invalid), 8);
        dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        };
        dialog.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        };
        dialog.show(this.fragment.getParentFragmentManager(), "sslInvalidMessageBox");
    }
}
