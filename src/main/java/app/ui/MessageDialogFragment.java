package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;

import com.evritro.navigation.huawei.R;

/**
 * A message box built from its arguments: the message, an optional title and the button set.
 * Button sets: 4, 5 and 6 Yes and No; 7 OK and Cancel; 8 and 11 Continue and Cancel; 10 Exit,
 * Cancel route and Cancel; any other code OK alone. The positive and negative buttons call
 * positiveListener and negativeListener as they are at the click; they are not kept when the
 * dialog is recreated, so hosts set them again on the dialog they find by its tag.
 */
public class MessageDialogFragment extends ListBaseFragment {

    public DialogInterface.OnClickListener positiveListener = null;
    public DialogInterface.OnClickListener negativeListener = null;

    public static MessageDialogFragment newMessageDialog(String message, int type) {
        return newDialog(message, null, type);
    }

    public static MessageDialogFragment newDialog(String message, String title, int type) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("title", title);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public static MessageDialogFragment newDialogCancelable(String message, String title, int type, boolean cancelable) {
        MessageDialogFragment dialog = newDialog(message, title, type);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.Theme_Evritro_AlertDialog);
        builder.setMessage(args.getString("message"));
        String title = args.getString("title");
        if (title != null) {
            builder.setTitle(title);
        }
        // The listeners are looked up when a button is clicked, so ones set after the dialog was
        // built are still called.
        DialogInterface.OnClickListener positive = (dialog, which) -> {
            if (positiveListener != null) {
                positiveListener.onClick(dialog, which);
            }
        };
        DialogInterface.OnClickListener negative = (dialog, which) -> {
            if (negativeListener != null) {
                negativeListener.onClick(dialog, which);
            }
        };
        switch (args.getInt("type")) {
            case 4:
            case 5:
            case 6:
                builder.setPositiveButton(R.string.Yes, positive);
                builder.setNegativeButton(R.string.No, negative);
                break;
            case 7:
                builder.setPositiveButton(R.string.OK, positive);
                builder.setNegativeButton(R.string.Cancel, negative);
                break;
            case 8:
            case 11:
                builder.setPositiveButton(R.string.Continue, positive);
                builder.setNegativeButton(R.string.Cancel, negative);
                break;
            case 10:
                builder.setPositiveButton(R.string.Exit, positive);
                builder.setNegativeButton(R.string.Cancel_route, negative);
                builder.setNeutralButton(R.string.Cancel, null);
                break;
            default:
                builder.setPositiveButton(R.string.OK, positive);
                break;
        }
        return builder.create();
    }
}
