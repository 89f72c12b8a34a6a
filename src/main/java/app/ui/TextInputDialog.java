package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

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

        if (title != null && !title.isEmpty())
            args.putString("title", title);
        if (hint != null && !hint.isEmpty())
            args.putString("hint", hint);
        if (text != null && !text.isEmpty())
            args.putString("text", text);

        fragment.g1(args);

        return fragment;
    }

    @Override
    public void A0() {
        if (m0 != null && G)
            m0.setDismissMessage(null);
        super.A0();
    }

    @Override
    public void B0() {
        super.B0();
        callback = null;
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        m1(true);
        w1(true);
    }

    @Override
    public Dialog u1(Bundle savedInstanceState) {
        ContextThemeWrapper context = new ContextThemeWrapper(F(), R.style.Theme_Evritro_AlertDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        String title = "";

        View contentView = inflater.inflate(R.layout.fragment_edittext, null);
        textBox = contentView.findViewById(R.id.text_box);

        Bundle args = this.g_3;
        if (args != null && args.getString("hint") != null)
            textBox.setHint(args.getString("hint"));
        else
            textBox.setHint("");

        if (args != null && args.getString("text") != null)
            textBox.setText(args.getString("text"));

        if (args != null && args.getString("title") != null)
            title = args.getString("title");

        l.b.c.i.a alertDialogBuilder = new l.b.c.i.a(context, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.a.d = title;
        alertDialogBuilder.a.r = contentView;
            alertDialogBuilder
                    .f(Y(R.string.OK), new TextInputDialogClickListener(this))
                    .c(Y(R.string.Cancel), new TextInputCancelListener(this));

        return alertDialogBuilder.a();
    }

    public interface TextInputCallback {
        void onTextEntered(String text);
    }
}
