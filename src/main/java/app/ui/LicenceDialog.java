/*
 * Shows a licence in an alert dialog, titled from the "title" argument, with the text from
 * "licenceText" and an OK button.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;

import com.evritro.navigation.huawei.R;


public class LicenceDialog extends ListBaseFragment {
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View inflate = LayoutInflater.from(new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog)).inflate(R.layout.licence, null);
        TextView textView = (TextView) inflate.findViewById(R.id.content);
        String string = getArguments().getString("title");
        String string2 = getArguments().getString("licenceText");
        // If either argument or the content view is missing, a plain dialog with the fragment's
        // theme is returned instead, with no title, text or button.
        if (string == null || string2 == null || textView == null) {
            return new Dialog(requireContext(), getTheme());
        }
        textView.setText(string2);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.setTitle(string);
        alertDialogBuilder.setView(inflate);
        // The OK button gets a CancelOptionsClickListener bound to this fragment.
        alertDialogBuilder.setPositiveButton(R.string.OK, new CancelOptionsClickListener(this));
        return alertDialogBuilder.create();
    }
}
