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

import app.navigation.callbacks.PaymentJsInterface;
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
    public int paymentType = 0;
    public PaymentInvoiceTask invoiceTask;

    public PaymentWebFragment() {
        // Required empty public constructor
    }

    public static PaymentWebFragment newInstance(ProductListItem product, int paymentType) {
        final Bundle args = new Bundle(2);

        args.putParcelable("eshopProduct", product);
        args.putInt("paymentType", paymentType);

        final PaymentWebFragment fragment = new PaymentWebFragment();

        fragment.g1(args);

        return fragment;
    }

    public PaymentJsInterface paymentCallback = new PaymentJsInterface() {
            @Override
            @JavascriptInterface
            public void onTransactionOk() {
                final MessageDialog dlg = MessageDialog.newDialogCancelable(
                        Y(R.string.The_payment_has_successful_),
                        Y(R.string.Thank_you_for_your_purchase),
                        3,
                        false);
                dlg.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PaymentWebFragment.this.F() != null) {
                            PaymentWebFragment.this.F().setResult(-1);
                            PaymentWebFragment.this.F().finish();
                        }
                    }
                };
                dlg.x1(H(),
                        "transactionMessageBoxOK");
            }

            @Override
            @JavascriptInterface
            public void onTransactionPending() {
                final MessageDialog dlg = MessageDialog.newDialogCancelable(
                        Y(R.string.The_payment_will_be_processed_in_a_few_minutes),
                        Y(R.string.Thank_you_for_your_purchase),
                        3,
                        false);
                dlg.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PaymentWebFragment.this.F() != null) {
                            PaymentWebFragment.this.F().setResult(-1);
                            PaymentWebFragment.this.F().finish();
                        }
                    }
                };
                dlg.x1(H(),
                        "transactionMessageBoxPending");
            }

            @Override
            @JavascriptInterface
            public void onTransactionFailed(String reason) {
                final MessageDialog dlg = MessageDialog.newDialogCancelable(
                        reason,
                        Y(R.string.The_payment_has_failed_),
                        2,
                        false);
                dlg.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PaymentWebFragment.this.F() != null) {
                            PaymentWebFragment.this.F().setResult(0);
                            PaymentWebFragment.this.F().finish();
                        }
                    }
                };
                dlg.x1(H(),
                        "transactionMessageBoxFailed");
            }
        };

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
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResult(String url) {
            if (url == null || url.isEmpty()) {
                // Safety net
                paymentCallback.onTransactionFailed("");
            } else if (webView != null) {
                if (paymentType != 1)
                    webView.loadUrl(url);
                else {
                    String baseUrl;
                    String formContent;
                    int parameterStart = url.indexOf("?");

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
    public void q0(Context context) {
        super.q0(context);
        if (progressBar != null)
            progressBar.getIndeterminateDrawable().setColorFilter(l.h.c.a.b(context, R.color.primary), PorterDuff.Mode.MULTIPLY);
        if (invoiceTask != null && !invoiceTask.isDelivered()) {
            invoiceTask.setListener(urlListener);
        }
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        m1(true);
    }

    @Override
    public void B0() {
        if (invoiceTask != null)
            invoiceTask.listener = null;
        K = true;
    }

    @Override
    public View x0(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view, container, false);
    }

    @Override
    public void S0(View view, Bundle savedInstanceState) {
        View frag_view = view;

        webView = frag_view.findViewById(R.id.web_view);
        progressBar = frag_view.findViewById(R.id.progressbar);

        if (savedInstanceState == null) {
            Bundle args = this.g_3;

            if (args != null) {
                product = args.getParcelable("eshopProduct");
                paymentType = args.getInt("paymentType", 0);
            }
        }

        if (product == null) {
            product = new ProductListItem(new ListItem());
        }


        if(webView!=null) {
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
                invoiceTask = new PaymentInvoiceTask(urlListener);
                invoiceTask.execute();
            }
        }
    }

    @Override
    public void z0() {
        if(webView!=null)
            webView.getSettings().setJavaScriptEnabled(false);
        K = true;
    }

    @Override
    public void J0() {
        K = true;
        savedState = new Bundle();
        webView.saveState(savedState);
    }
}
