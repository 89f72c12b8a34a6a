/*
 * Runs an in-app payment for one product in a WebView. On a fresh view, onViewCreated reads the
 * product and payment type from the arguments, sets up the WebView with a JavaScript bridge named
 * Android, and starts PaymentInvoiceTask, which asks NativeInterface for the payment page;
 * urlListener then loads that page or posts its form. JavaScript in the page can call
 * paymentCallback, whose dialogs finish the host activity with a result code when confirmed. The
 * instance is retained: onDetach and onAttach unhook and rehook the task's listener, and WebView
 * state saved in onPause is restored instead of starting a new task.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.install.JavascriptBridge;
import app.install.ResultListener;
import app.navigation.ui.LayoutAwareFragment;
import app.navigation.ui.WaypointLoadTask;
import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.UnsupportedEncodingException;

public class PaymentWebFragment extends LayoutAwareFragment {
    public WebView webView;
    public ProgressBar progressBar;
    public Bundle savedState;
    public ProductListItem product;
    /**
     * 1 selects PayPal; any other value, including this default 0, is requested as CREDIT_CARD and
     * its result is loaded as a plain URL.
     */
    public int paymentType = 0;
    public PaymentInvoiceTask invoiceTask;

    public PaymentWebFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the product and payment type into the arguments, which onViewCreated reads back only
     * when there is no saved instance state.
     */
    public static PaymentWebFragment newInstance(ProductListItem product, int paymentType) {
        final Bundle args = new Bundle(2);

        args.putParcelable("eshopProduct", product);
        args.putInt("paymentType", paymentType);

        final PaymentWebFragment fragment = new PaymentWebFragment();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Added to the WebView as "Android" in onViewCreated; each method shows a message dialog whose
     * positive button ends the host activity, with RESULT_OK (-1) for success or pending and
     * RESULT_CANCELED (0) for failure.
     */
    public JavascriptBridge paymentCallback = new JavascriptBridge() {
            @Override
            @JavascriptInterface
            public void onTransactionOk() {
                final MessageDialogFragment dlg = MessageDialogFragment.newDialogCancelable(
                        getString(R.string.The_payment_has_successful_),
                        getString(R.string.Thank_you_for_your_purchase),
                        3,
                        false);
                dlg.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity may be gone by the time the dialog is confirmed, so it is
                        // checked before setting the result and finishing.
                        if (PaymentWebFragment.this.getActivity() != null) {
                            PaymentWebFragment.this.getActivity().setResult(-1);
                            PaymentWebFragment.this.getActivity().finish();
                        }
                    }
                };
                dlg.show(getParentFragmentManager(),
                        "transactionMessageBoxOK");
            }

            @Override
            @JavascriptInterface
            public void onTransactionPending() {
                final MessageDialogFragment dlg = MessageDialogFragment.newDialogCancelable(
                        getString(R.string.The_payment_will_be_processed_in_a_few_minutes),
                        getString(R.string.Thank_you_for_your_purchase),
                        3,
                        false);
                dlg.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PaymentWebFragment.this.getActivity() != null) {
                            PaymentWebFragment.this.getActivity().setResult(-1);
                            PaymentWebFragment.this.getActivity().finish();
                        }
                    }
                };
                dlg.show(getParentFragmentManager(),
                        "transactionMessageBoxPending");
            }

            @Override
            @JavascriptInterface
            public void onTransactionFailed(String reason) {
                // The reason comes from the page; urlListener passes an empty reason when no
                // usable URL arrives.
                final MessageDialogFragment dlg = MessageDialogFragment.newDialogCancelable(
                        reason,
                        getString(R.string.The_payment_has_failed_),
                        2,
                        false);
                dlg.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PaymentWebFragment.this.getActivity() != null) {
                            PaymentWebFragment.this.getActivity().setResult(0);
                            PaymentWebFragment.this.getActivity().finish();
                        }
                    }
                };
                dlg.show(getParentFragmentManager(),
                        "transactionMessageBoxFailed");
            }
        };

    /**
     * Inner class, so doInBackground reads the fragment's current product and paymentType; the
     * returned string is handled by the listener given to the constructor, which is urlListener in
     * onViewCreated.
     */
    public class PaymentInvoiceTask extends WaypointLoadTask {

        public PaymentInvoiceTask(ResultListener<String> listener) {
            super(listener);
        }

        @Override
        public Object doInBackground(Object... unused) { //NOSONAR
            final String type;

            if (paymentType != 1)
                type = "CREDIT_CARD";
            else type = "PAYPAL";

            // The currency comes from the products.eshop.currency config value, not from the
            // product.
            return NativeInterface.invoicePayAndRedirect(
                    product.eshopId,
                    product.sku,
                    NativeInterface.getConfigValueS("products.eshop.currency"),
                    type);
        }
    }

    public ResultListener<String> urlListener = new ResultListener<String>() {

        @Override
        public void onStart(String beentry) {
            // progressBar is null until onViewCreated has run, hence the guard here and in
            // onFinish.
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResult(String url) {
            // A null or empty result is treated as a failed transaction and shows the failure
            // dialog with an empty reason.
            if (url == null || url.isEmpty()) {
                // Safety net
                paymentCallback.onTransactionFailed("");
            } else if (webView != null) {
                // Credit card: the result is a URL and is loaded with a plain GET.
                if (paymentType != 1)
                    webView.loadUrl(url);
                else {
                    String baseUrl;
                    String formContent;
                    int parameterStart = url.indexOf("?");

                    // PayPal: a result starting with '<' is HTML markup and is loaded directly as
                    // page data.
                    if (url.startsWith("<")) {
                        webView.loadData(url, "text/html", null);
                    } else if (parameterStart > 0) {
                        baseUrl = url.substring(0, parameterStart);
                        formContent = url.substring(parameterStart + 1, url.length() - 1);
                        try {
                            webView.postUrl(baseUrl, formContent.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException exc) {
                            // UTF-8 is always available
                        }
                    } else {
                        // Neither markup nor a query part: nothing can be loaded, so the failure
                        // dialog is shown.
                        paymentCallback.onTransactionFailed("");
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // progressBar is assigned only in onViewCreated, so this tint applies only when a retained
        // instance re-attaches while still holding a view from before.
        if (progressBar != null)
            progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.MULTIPLY);
        // A retained task still running from before a configuration change gets back urlListener,
        // which onDetach cleared.
        if (invoiceTask != null && !invoiceTask.isDelivered()) {
            invoiceTask.setListener(urlListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps invoiceTask, product, paymentType and savedState across configuration
        // changes, so the invoice is not requested again.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        // Clears the listener so the task holds no reference to this fragment while it is
        // detached; onAttach restores it.
        if (invoiceTask != null)
            invoiceTask.listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View frag_view = view;

        webView = frag_view.findViewById(R.id.web_view);
        progressBar = frag_view.findViewById(R.id.progressbar);

        // On re-creation the retained fields already hold the product and type, so the arguments
        // are read only on first creation.
        if (savedInstanceState == null) {
            Bundle args = this.getArguments();

            if (args != null) {
                product = args.getParcelable("eshopProduct");
                paymentType = args.getInt("paymentType", 0);
            }
        }

        // Fallback so product.eshopId and product.sku can still be read when no product argument
        // was given.
        if (product == null) {
            product = new ProductListItem(new ListItem());
        }


        if(webView!=null) {
            // savedState exists once onPause has run; the WebView is restored from it and no new
            // invoice task is started.
            if(savedState!=null){
                webView.restoreState(savedState);
            }else {
                if (webView != null) {
                    webView.setWebViewClient(new CustomWebViewClient(this));
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.getSettings().setDatabaseEnabled(true);
                    webView.addJavascriptInterface(paymentCallback, "Android");
                }
                // Started only on this first-setup path; the task keeps urlListener until onDetach
                // clears it.
                invoiceTask = new PaymentInvoiceTask(urlListener);
                invoiceTask.execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disables JavaScript in the WebView as the fragment is destroyed.
        if(webView!=null)
            webView.getSettings().setJavaScriptEnabled(false);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause replaces the previous snapshot with a new Bundle, which onViewCreated
        // restores from.
        savedState = new Bundle();
        webView.saveState(savedState);
    }
}
