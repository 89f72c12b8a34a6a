/*
 * Builds a dialog over a recycler-view layout, titled with the active-licenses text, with a Close
 * button handled by DismissClickListener7.INSTANCE. It first loads productVersions from the
 * arguments into its field.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;

import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;

public class ProductVersionsDialogFragment extends ListBaseFragment {
    public static final int DEFAULT_REQUEST_CODE = 0;
    public ArrayList<ProductVersionListItem> productVersions = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Bundle bundle2 = this.getArguments();
        if (bundle2 != null) {
            this.productVersions = bundle2.getParcelableArrayList("productVersions");
        }
        // If the key is absent from the arguments, the lookup gives null, which is replaced here
        // by an empty list so productVersions stays non-null for later readers.
        if (this.productVersions == null) {
            this.productVersions = new ArrayList<>();
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View inflate = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_recycler_view, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.setView(inflate);
        String string = getResources().getString(R.string.Your_active_licenses);
        alertDialogBuilder.setTitle(string);
        alertDialogBuilder.setPositiveButton(R.string.Close, DismissClickListener7.INSTANCE);
        Dialog dialog = alertDialogBuilder.create();
        // The dialog is shown here, before it is returned to the fragment framework.
        dialog.show();
        return dialog;
    }
}
