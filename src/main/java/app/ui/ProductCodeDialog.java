/*
 * Runs a dialog where a signed-in user enters a product code that is checked in the background.
 * Apply starts a PromoCodeTask, which calls the native promo code service and reports to
 * resultCallback. That callback shows progress, marks the code invalid or tells the hosting
 * activity and closes the dialog. The instance is retained across re-creation, so a task still
 * running is reconnected to the callback on attach and has its listener cleared on detach.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.install.ResultListener;
import app.navigation.ui.ListBaseFragment;
import app.navigation.ui.WaypointLoadTask;
import app.product.ui.v1.PromoCodeResult;

import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.google.android.material.textfield.TextInputEditText;

public class ProductCodeDialog extends ListBaseFragment {
    public static final int initialState = 0;

    public TextInputEditText productCodeEditText;
    public ProgressBar progressBar;
    public PromoCodeTask promoTask;
    /**
     * The hosting activity when it implements ProductCodeListener, otherwise null; every call is
     * guarded by a null check.
     */
    public ProductCodeListener listener;

    public interface ProductCodeListener {
        void onCodeApplied();

        void onNotLoggedIn();
    }

    /**
     * Views are null-checked because the callback can fire before the dialog views exist.
     */
    public ResultListener<PromoCodeResult> resultCallback = new ResultListener<PromoCodeResult>() {
        @Override
        public void onStart(String message) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (productCodeEditText != null) {
                productCodeEditText.setError(null);
            }
        }

        @Override
        public void onResult(PromoCodeResult result) {
            // results with ordinal 1 and 2 close the dialog, any other marks the code as invalid
            int ordinal = result.ordinal();
            // Ordinals 1 and 2 count as success: the activity is told and the dialog is dismissed.
            // Any other result keeps the dialog open with the error shown on the field.
            if (ordinal != 1 && ordinal != 2) {
                if (productCodeEditText != null)
                    productCodeEditText.setError(ProductCodeDialog.this.getString(R.string.The_product_code_you_entered_is_invalid));
            } else {
                if (listener != null) {
                    listener.onCodeApplied();
                }
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        }

        @Override
        public void onFinish() {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    public ProductCodeDialog() {
        super();
        // Retaining the instance keeps promoTask through configuration changes, so onAttach and
        // onCreateDialog can reconnect to it.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        if (promoTask != null) {
            // Leaves the task with no listener, so it cannot reach this fragment or its old views
            // while detached.
            promoTask.listener = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ProductCodeListener) getActivity();
        } catch (ClassCastException e) {
            listener = null;
        }
        // Reconnects only when a task exists and isDelivered() returns false.
        if (promoTask != null && !promoTask.isDelivered()) {
            promoTask.setListener(resultCallback);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        LayoutInflater localinflater = LayoutInflater.from(contextThemeWrapper);
        final View view = localinflater.inflate(R.layout.fragment_product_code_dialog, null);

        productCodeEditText = view.findViewById(R.id.product_code_edit_text);
        if (productCodeEditText != null) {
            productCodeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // intentionally empty
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // intentionally empty
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit clears a previous invalid-code error.
                    productCodeEditText.setError(null);
                }
            });
        }

        progressBar = view.findViewById(R.id.progressbar);

        // Re-creating the dialog while a task runs shows the progress bar again.
        if (promoTask != null && !promoTask.isDelivered()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.Adding_product));
        // No handler is passed here, and the click listener is set on the button in onShow
        // instead, so tapping Apply does not close the dialog on its own; only a successful result
        // dismisses it.
        builder.setPositiveButton(R.string.Apply, null);
        builder.setNegativeButton(R.string.Cancel, DismissClickListener7.INSTANCE);
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button pos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The switch has only a default branch, so every project type needs an
                        // OK_REGULAR login before a code is sent.
                        switch (NativeInterface.getAppInfoProjectType()) {
                            default:
                                if (NativeInterface.currentLoginStatus() != DnxServicesAccount.LoginStatus.OK_REGULAR) {
                                    if (listener != null) {
                                        listener.onNotLoggedIn();
                                    }
                                    return;
                                }
                                break;
                        }

                        // A finished task is released so a new code can be tried.
                        if (promoTask != null) {
                            if (promoTask.getStatus() == AsyncTask.Status.FINISHED) {
                                promoTask.listener = null;
                                promoTask = null;
                            }
                        }

                        // While a task is still running, promoTask stays non-null and further
                        // Apply taps start nothing.
                        if (promoTask == null && productCodeEditText != null) {
                            promoTask = new PromoCodeTask(resultCallback, productCodeEditText.getText().toString());
                            promoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });

            }
        });

        alertDialog.show();
        dialog = alertDialog;

        return dialog;
    }

    public class PromoCodeTask extends WaypointLoadTask {
        public final String promoCode;

        public PromoCodeTask(ResultListener<PromoCodeResult> resultListener, String promoCode) {
            super(resultListener);
            this.promoCode = promoCode;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Runs on the thread pool executor; the native call's return value is mapped to a
            // PromoCodeResult for resultCallback.
            return PromoCodeResult.fromValue(NativeInterface.usePromoCode(promoCode));
        }
    }
}
