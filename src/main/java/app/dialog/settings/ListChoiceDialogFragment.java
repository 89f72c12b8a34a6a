/*
 * Shows a preference dialog with a single-choice list whose rows come from a CheckableListAdapter,
 * and reports the chosen row's value through a listener when the positive button is pressed.
 * setAdapter must run before the dialog is built: it copies names and values out of the adapter
 * and records the checked row as both the initial and current selection. onCreateDialog builds a
 * themed AlertDialog and then calls onPrepareDialogBuilder to add the list, the buttons and the
 * optional neutral button. Row clicks only update selectedIndex and notify itemClickListener, and
 * onDialogClosed does nothing, so itemSelectionListener is the only path by which a value leaves
 * the dialog.
 */
package app.dialog.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.navigation.ui.CheckableListAdapter;

import com.evritro.common.CheckableListItem;
import com.evritro.navigation.huawei.R;

/**
 * Preference dialog that shows a single-choice list built from a CheckableListAdapter.
 */
public class ListChoiceDialogFragment extends PreferenceDialogFragmentCompat
        implements DialogPreference.TargetFragment {

    /**
     * Parallel to the adapter rows and filled by setAdapter; the entry at selectedIndex is what
     * the positive button reports, and a null adapter item leaves a null slot here.
     */
    public String[] entryValues;
    public String[] entryNames;
    /**
     * Stays 0 if no item is checked, so the first value is reported unless the user picks another
     * row.
     */
    public int selectedIndex;
    /**
     * -1 tells setSingleChoiceItems that no row starts checked.
     */
    public int initialIndex = -1;
    /**
     * When true, only a Close positive button is shown and Cancel is omitted; both variants report
     * the selection in the same way.
     */
    public boolean useCloseButton = false;
    public CheckableListAdapter adapter;

    /**
     * Both positive-button handlers call this without a null check, so it must be set before the
     * button is pressed whenever the list has entries.
     */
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
        // "key" is the argument name PreferenceDialogFragmentCompat reads to find its preference,
        // so getPreference depends on it.
        final ListChoiceDialogFragment fragment = new ListChoiceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Because onCreate retains the instance, clearing the dismiss message keeps the dialog
        // from being dismissed while its view is torn down for a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    @Override
    public void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        // Clicking a row records its index but leaves the dialog open; nothing is reported until a
        // button is pressed.
        builder.setSingleChoiceItems(adapter, initialIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(which);
                }

            }
        });

        if (useCloseButton) {
            builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reports only a valid index: with three entries, selectedIndex 3 reports
                    // nothing, and an empty list reports nothing.
                    if (entryValues.length > 0 && selectedIndex < entryValues.length)
                        itemSelectionListener.onItemSelected(getPreference(), entryValues[selectedIndex]);
                }
            });
        } else {
            builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (entryValues.length > 0 && selectedIndex < entryValues.length)
                        itemSelectionListener.onItemSelected(getPreference(), entryValues[selectedIndex]);
                }
            });

            // A null listener means Cancel just dismisses the dialog without reporting.
            builder.setNegativeButton(R.string.Cancel, null);
        }

        if (neutralListener != null) {
            // The button label is message, which defaults to an empty string.
            builder.setNeutralButton(message, neutralListener);
        }
    }

    /**
     * @param adapter CheckableListAdapter with items to display.
     */
    public void setAdapter(CheckableListAdapter adapter) {
        // Items are read by position, so the arrays line up with the list rows. If items 0 to 2
        // have item 1 checked, selectedIndex and initialIndex both become 1. If several items are
        // checked, the last one wins.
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
    public void onDialogClosed(boolean positiveResult) {
        /* Do nothing.
           We get preference value in ItemSelectionListener.onItemSelected(). */
    }

    @Override // any lookup resolves to this dialog's preference
    public Preference findPreference(CharSequence key) {
        return getPreference();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the fragment keeps the public fields that the caller set, because the fragment
        // is not recreated on configuration change.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The themed context is also passed to onCreateDialogView, so any inflated layout gets the
        // same style as the dialog.
        final Context context = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Evritro_AlertDialog);

        builder.setTitle(getPreference().getDialogTitle());
        builder.setIcon(getPreference().getDialogIcon());

        // The base class returns null when the preference has no dialog layout; in that case the
        // preference's message is shown instead.
        final View view = onCreateDialogView(context);

        if (view != null) {
            onBindDialogView(view);
            builder.setView(view);
        } else {
            builder.setMessage(getPreference().getDialogMessage());
        }

        // Runs after the view or message is set, so the list and buttons are added to that
        // builder.
        onPrepareDialogBuilder(builder);

        // Create the dialog
        final Dialog dialog = builder.create();
        if ((Object) this instanceof EditTextPreferenceDialogFragmentCompat) {
            // Show the soft keyboard
            final Window window = dialog.getWindow();
            if (window != null)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return dialog;
    }
}
