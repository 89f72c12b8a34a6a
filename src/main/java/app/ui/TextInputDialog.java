/*
 * Dialog fragment that asks for one line of text. newInstance stores only non-empty title, hint
 * and text, and onCreateDialog builds an AlertDialog around the fragment_edittext layout, filling
 * in hint, initial text and title from those arguments. OK hands this fragment to
 * TextInputDialogClickListener and Cancel uses DismissClickListener7; callback holds a
 * TextInputCallback and is cleared on detach.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;
import com.evritro.navigation.huawei.R;

public class TextInputDialog extends ListBaseFragment {
    public TextInputCallback callback;
    public EditText textBox;

    public TextInputDialog() {
    }

    static public TextInputDialog newInstance(String title, String hint, String text) {
        TextInputDialog fragment = new TextInputDialog();
        Bundle args = new Bundle();

        // Null or empty strings are left out, so onCreateDialog treats them as absent and falls
        // back to an empty hint and an empty title.
        if (title != null && !title.isEmpty())
            args.putString("title", title);
        if (hint != null && !hint.isEmpty())
            args.putString("hint", hint);
        if (text != null && !text.isEmpty())
            args.putString("text", text);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep a callback tied to the detached host.
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes; onDestroyView handles the dismiss message this
        // requires.
        setRetainInstance(true);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        String title = "";

        View contentView = inflater.inflate(R.layout.fragment_edittext, null);
        // Kept in a field so code holding this fragment can read what was typed.
        textBox = contentView.findViewById(R.id.text_box);

        Bundle args = getArguments();
        if (args != null && args.getString("hint") != null)
            textBox.setHint(args.getString("hint"));
        else
            textBox.setHint("");

        if (args != null && args.getString("text") != null)
            textBox.setText(args.getString("text"));

        if (args != null && args.getString("title") != null)
            title = args.getString("title");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setView(contentView);
            // OK's listener receives this fragment; Cancel uses the shared INSTANCE listener.
            alertDialogBuilder
                    .setPositiveButton(getString(R.string.OK), new TextInputDialogClickListener(this))
                    .setNegativeButton(getString(R.string.Cancel), DismissClickListener7.INSTANCE);

        return alertDialogBuilder.create();
    }

    /**
     * Implemented by the code that wants the entered text.
     */
    public interface TextInputCallback {
        void onTextEntered(String text);
    }
}
