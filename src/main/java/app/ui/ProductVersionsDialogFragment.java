package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertController;

import app.navigation.ui.ListBaseFragment;

import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;

/**
 * License dialog with a single Close button.
 */
public class ProductVersionsDialogFragment extends ListBaseFragment {
    public static final int DEFAULT_REQUEST_CODE = 0;
    public ArrayList<ProductVersionListItem> productVersions = new ArrayList<>();

    @Override
    public Dialog u1(Bundle bundle) {
        Bundle bundle2 = this.g_3;
        // The arguments may lack the list or may be absent entirely. productVersions falls back to
        // an empty list instead of staying null.
        if (bundle2 != null) {
            this.productVersions = bundle2.getParcelableArrayList("productVersions");
        }
        if (this.productVersions == null) {
            this.productVersions = new ArrayList<>();
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(F(), R.style.Theme_Evritro_AlertDialog);
        View inflate = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_recycler_view, null);
        l.b.c.i.a alertDialogBuilder = new l.b.c.i.a(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.j(inflate);
        String string = T().getString(R.string.Your_active_licenses);
        AlertController.b_2 params = alertDialogBuilder.a;
        params.d = string;
        alertDialogBuilder.e(R.string.Close, DismissClickListener5.INSTANCE);
        Dialog dialog = alertDialogBuilder.a();
        // The dialog is already shown when it is returned.
        dialog.show();
        return dialog;
    }
}
