package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import app.navigation.ui.CheckableListAdapter;

import com.evritro.common.CheckableListItem;
import com.evritro.navigation.huawei.R;

/**
 * Preference dialog that shows a single-choice list built from a CheckableListAdapter.
 */
public class ListChoiceDialogFragment extends l.t.e
        implements DialogPreference.a {

    /**
     * entryValues and entryNames match adapter positions. A null adapter item leaves null in both
     * slots.
     */
    public String[] entryValues;
    public String[] entryNames;
    public int selectedIndex;
    /**
     * Stays -1 when setAdapter finds no checked item.
     */
    public int initialIndex = -1;
    public boolean useCloseButton = false;
    public CheckableListAdapter adapter;

    public ItemSelectionListener itemSelectionListener = null;
    public ItemClickListener itemClickListener = null;
    public DialogInterface.OnClickListener neutralListener = null;
    public String message = "";

    /**
     * Instantiates a new list choice dialog fragment.
     *
     * @param key The key of the preference.
     * @return the new instance
     */
    public static ListChoiceDialogFragment newInstance(String key) {
        final ListChoiceDialogFragment fragment = new ListChoiceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.g1(b);
        return fragment;
    }

    @Override
    public void A0() {
        if (m0 != null && G)
            m0.setDismissMessage(null);

        super.A0();
    }

    @Override
    public void C1(final l.b.c.i.a builder) {
        // initialIndex is -1 when no item was checked or setAdapter was never called.
        builder.g(adapter, initialIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A click only records the index; the value is reported when the Close or OK
                // button is pressed.
                selectedIndex = which;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(which);
                }

            }
        });

        if (useCloseButton) {
            builder.e(R.string.Close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is skipped for an empty list or an index past the end.
                    if (entryValues.length > 0 && selectedIndex < entryValues.length)
                        itemSelectionListener.onItemSelected(y1(), entryValues[selectedIndex]);
                }
            });
        } else {
            builder.e(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (entryValues.length > 0 && selectedIndex < entryValues.length)
                        itemSelectionListener.onItemSelected(y1(), entryValues[selectedIndex]);
                }
            });

            builder.b(R.string.Cancel, null);
        }

        // A neutral action is added only when neutralListener is set, and message is passed with
        // it.
        if (neutralListener != null) {
            builder.d(message, neutralListener);
        }
    }

    /**
     * @param adapter CheckableListAdapter with items to display.
     */
    public void setAdapter(CheckableListAdapter adapter) {
        // Must be called before the dialog is built. If several items are checked, the last one
        // wins: with items 1 and 3 checked, both indexes become 3. If none is checked,
        // selectedIndex keeps its previous value.
        this.adapter = adapter;
        entryNames = new String[adapter.getCount()];
        entryValues = new String[adapter.getCount()];

        for (int i = 0; i < adapter.getCount(); i++) {
            CheckableListItem item = adapter.getItem(i);
            if (item == null) continue;

            entryNames[i] = item.description.name;
            entryValues[i] = item.description.extra;
            if (item.checked) {
                selectedIndex = initialIndex = i;
            }
        }
    }

    @Override
    public void B1(boolean positiveResult) {
        /* Do nothing.
           We get preference value in ItemSelectionListener.onItemSelected(). */
    }

    @Override // any lookup resolves to this dialog's preference
    public Preference j(CharSequence key) {
        return y1();
    }

    /**
     * Listener for the confirmed selection.
     */
    public interface ItemSelectionListener {
        /**
         * Called when the selection is confirmed.
         *
         * @param view Preference instance.
         * @param value Value which was selected.
         */
        boolean onItemSelected(Preference view, Object value);
    }

    /**
     * Adapter item clicked listener.
     */
    public interface ItemClickListener {
        /**
         * Called when adapter item clicked.
         *
         * @param itemIndex Index of clicked item.
         */
        void onItemClick(int itemIndex);
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        m1(true);
    }

    @Override
    public Dialog u1(Bundle savedInstanceState) {
        final Context context = new ContextThemeWrapper(F(), R.style.Theme_Evritro_AlertDialog);
        final l.b.c.i.a builder = new l.b.c.i.a(context, R.style.Theme_Evritro_AlertDialog);

        builder.a.d = y1().S;
        builder.a.c = y1().U;

        final View view = A1(context);

        if (view != null) {
            z1(view);
            builder.a.r = view;
        } else {
            builder.a.f = y1().T;
        }

        C1(builder);

        // Create the dialog
        final Dialog dialog = builder.a();
        if ((Object) this instanceof l.t.a) {
            // Show the soft keyboard
            final Window window = dialog.getWindow();
            if (window != null)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return dialog;
    }
}
