package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.navigation.ui.ListBaseFragment;

import com.evritro.navigation.huawei.R;

import l.b.c.i.a;

public class LicenceDialog extends ListBaseFragment {
    @Override
    public Dialog u1(Bundle bundle) {
        View inflate = LayoutInflater.from(new ContextThemeWrapper(F(), R.style.Theme_Evritro_AlertDialog)).inflate(R.layout.licence, null);
        TextView textView = (TextView) inflate.findViewById(R.id.content);
        // Needs the "title" and "licenceText" arguments. If either is missing, or the layout has
        // no content view, a plain Dialog is returned instead.
        String string = this.g_3.getString("title");
        String string2 = this.g_3.getString("licenceText");
        if (string == null || string2 == null || textView == null) {
            return new Dialog(b1(), this.h0);
        }
        textView.setText(string2);
        a alertDialogBuilder = new a(F(), R.style.Theme_Evritro_AlertDialog);
        AlertController.b_2 params = alertDialogBuilder.a;
        params.d = string;
        params.r = inflate;
        // Only an OK button is offered, with no cancel action.
        alertDialogBuilder.e(R.string.OK, new CancelOptionsClickListener(this));
        return alertDialogBuilder.a();
    }
}
