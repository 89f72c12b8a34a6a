/*
 * Shows a local HTML help page in a WebView, either as an AlertDialog with a Close button or as an
 * embedded view. newInstance stores the file path and an optional anchor. Both creation paths bind
 * webView and progressBar and call loadContent, which installs a WebViewClient and then either
 * restores the saved WebView state or loads from the arguments. The instance is retained across
 * configuration changes, so state saved in onPause is restored on the next load instead of
 * starting over. Links go through handleUri: web links open externally, content links drive the
 * AdviceToDrivers listener, and the WebView loads none of them itself.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;
import com.evritro.activities.AdviceToDrivers;
import com.evritro.navigation.huawei.R;

import java.io.File;

public class HelpDialogFragment extends ListBaseFragment {

    /**
     * anchor may be null and is then left out, but htmlFile must not be null. The Bundle size is
     * only a capacity hint, so adding the anchor as a second entry still works.
     */
    public static HelpDialogFragment newInstance(File htmlFile, String anchor) {
        Bundle arguments = new Bundle(1);
        arguments.putString("htmlFile", htmlFile.getAbsolutePath());
        if (anchor != null) { arguments.putString("htmlAnchor", anchor); }
        HelpDialogFragment fragment = new HelpDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Bound from whichever view is in use. loadContent does nothing while it is null.
     */
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * WebView state captured in onPause. It outlives recreation only because the instance is
     * retained.
     */
    public Bundle savedState;
    /**
     * When set, it must be an AdviceToDrivers, because content links cast it to that class.
     */
    public Listener listener;

    @Override
    public void onPause() {
        super.onPause();
        this.savedState = new Bundle();
        // webView must be bound by this point. The next loadContent reads this state back.
        this.webView.saveState(savedState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        this.webView = view.findViewById(R.id.web_view);
        this.progressBar = view.findViewById(R.id.progressbar);
        loadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as savedState across configuration changes instead of building a fresh
        // fragment.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = new ContextThemeWrapper(
            this.getActivity(),
            R.style.Theme_Evritro_AlertDialog
        );
        final View view = LayoutInflater.from(context).inflate(R.layout.web_view, null);
        this.webView = view.findViewById(R.id.web_view);
        this.progressBar = view.findViewById(R.id.progressbar);
        loadContent();

        AlertDialog.Builder builder = new AlertDialog.Builder(
            context,
            R.style.Theme_Evritro_AlertDialog
        );
        builder.setView(view);
        builder.setNegativeButton(R.string.Close, EmptyClickListener.INSTANCE);

        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view, container, false);
    }

    public final void loadContent() {
        if (this.webView == null) { return; }

        this.webView.setWebViewClient(new WebViewClient() {

            // Returns true for every non-null URI, so the WebView loads nothing it is asked to
            // navigate to. It returns false only for null.
            public final boolean handleUri(WebView webView, Uri uri) {
                if (uri == null) { return false; }
                if (uri.toString().startsWith("http://") ||
                    uri.toString().startsWith("https://")) {
                    Context context = webView.getContext();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                }
                if (uri.toString().startsWith("content://")) {
                    String[] tmp = uri.toString().replace("content://", "").split("#");
                    if(tmp.length == 0) { return true; }
                    switch(tmp[0]) {
                        case "traffic_law":
                            if(HelpDialogFragment.this.listener != null) {
                                // Without an anchor part, showLawWebView receives null.
                                String anchor = tmp.length >= 2 ? tmp[1] : null;
                                ((AdviceToDrivers)HelpDialogFragment.this.listener).showLawWebView(anchor);
                            }
                            break;
                        case "traffic_violations":
                            if(HelpDialogFragment.this.listener != null) {
                                AdviceToDrivers act = ((AdviceToDrivers)HelpDialogFragment.this.listener);
                                // The flag is set before toggleFragments runs, and the dialog, if
                                // there is one, is closed afterwards.
                                act.showTrafficViolations = true;
                                act.toggleFragments();
                                Dialog dialog = HelpDialogFragment.this.getDialog();
                                if(dialog != null) { dialog.dismiss(); }
                            }
                            break;
                    }
                }
                // Unknown content keys and any other scheme, such as file:, end here and are
                // consumed without loading.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // The spinner appears only for navigations the WebView loads itself. Only
                // onPageFinished hides it.
                boolean handled = this.handleUri(webView, request.getUrl());
                if (!handled && HelpDialogFragment.this.progressBar != null) {
                    HelpDialogFragment.this.progressBar.setVisibility(View.VISIBLE);
                }
                return handled;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean handled = this.handleUri(webView, Uri.parse(url));
                if (!handled && HelpDialogFragment.this.progressBar != null) {
                    HelpDialogFragment.this.progressBar.setVisibility(View.VISIBLE);
                }
                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (HelpDialogFragment.this.progressBar != null) {
                    HelpDialogFragment.this.progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });

        // Saved WebView history and position take precedence over the arguments, and nothing else
        // is loaded.
        if (this.savedState != null) {
            this.webView.restoreState(this.savedState);
            return;
        }

        Bundle arguments = this.getArguments();
        if (arguments == null) { return; }
        String htmlData = arguments.getString("htmlString");
        String htmlFile = arguments.getString("htmlFile");
        String htmlAnchor = arguments.getString("htmlAnchor");
        // htmlString, when present, takes precedence over htmlFile.
        if (htmlData != null) {
            if (this.webView != null) {
                this.webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
            }
        } else if (htmlFile != null) {
            File f = new File(htmlFile);
            if(this.webView != null) {
                String uri = Uri.fromFile(f).toString();
                if(htmlAnchor != null) { uri = uri + "#" + htmlAnchor; }
                this.webView.loadUrl(uri);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            // Switches JavaScript off on the WebView and drops the listener reference before the
            // fragment is destroyed.
            this.webView.getSettings().setJavaScriptEnabled(false);
        }
        this.listener = null;
        super.onDestroy();
    }

    /**
     * Marker type; code that uses it casts the listener to AdviceToDrivers.
     */
    public interface Listener { }

}
