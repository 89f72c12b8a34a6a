/*
 * Builds the dialog that picks which spoken announcement plays for one POI feature class, and sets
 * an announcement distance of 100 to 1000 m. The announcement list is read once from configuration
 * into the shared static FeatureClassEntry.entries and filtered per class. Each spinner pick plays
 * its sentence and writes it to the class's voice config key at once, and Cancel writes the value
 * found at opening back. The seek bar only tracks the snapped distance in progress; the OK
 * listener receives this fragment to act on it.
 */
package app.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.install.AppContextHolder;

import com.evritro.activities.settings.SettingsPoiAlert;
import com.evritro.activities.settings.SettingsPoiAlert.FeatureClassEntry;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiAnnounceDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Spinner positions match indices in the filtered entry list built in onCreateDialog, so a
     * position maps straight to an announcement value.
     */
    public Spinner announcer;

    public SeekBar seekBar;
    public TextView valueText;


    /**
     * The seek bar runs from 0 to maxDistance - minDistance (0..900), and a position p stands for
     * p + minDistance metres.
     */
    public int minDistance = 100;
    public int maxDistance = 1000;
    /**
     * Snapped seek bar position, not metres: 100 here means 200 m.
     */
    public int progress = 0;


    public int featureClass;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without arguments featureClass keeps its default 0, and the config keys below end in
        // ".0".
        if (getArguments() != null) {
            featureClass = getArguments().getInt("featureClass");
        }

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        LayoutInflater localinflater = LayoutInflater.from(contextThemeWrapper);
        View view = localinflater.inflate(R.layout.fragment_set_poi_announce_dialog, null);
        announcer = (Spinner) view.findViewById(R.id.poi_sound_spinner);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        valueText = (TextView) view.findViewById(R.id.value_text);


        final String configKey = "voice.config.user_poi_announcer.fclasses." + featureClass;

        String currentVal = "";
        final int clazz = featureClass;
        // load the announcement entries from the configuration once
        if (FeatureClassEntry.entries.size() == 0) {
            FeatureClassEntry.entries.clear();
            // Each returned item's description holds a config prefix; its ".caption", ".classes"
            // and ".saywhat" values become the entry's label, key and spoken value.
            ListItem[] configIteratorKeys = NativeInterface.getConfigIteratorKeys("poi.announce.?");
            if (configIteratorKeys != null) {
                for (ListItem item : configIteratorKeys) {
                    String prefix = item.description.description;
                    String caption = NativeInterface.parseGettext(NativeInterface.getConfigValueS(prefix + ".caption"));
                    FeatureClassEntry.entries.add(new FeatureClassEntry(NativeInterface.getConfigValueS(prefix
                            + ".classes").trim(), caption, NativeInterface.getConfigValueS(prefix + ".saywhat")));
                }
            }
        }
        List<FeatureClassEntry> entries = FeatureClassEntry.entries;
        // Matching entries are copied with an empty key, since only label and value are used from
        // here on.
        ArrayList<FeatureClassEntry> clazzels = new ArrayList<SettingsPoiAlert.FeatureClassEntry>();
        for (FeatureClassEntry e : entries) {

            if ("none".equals(e.key)) {
                continue;
            }
            if ("all".equals(e.key)) {
                clazzels.add(new FeatureClassEntry("", e.label, e.value));
                continue;
            }

            // For class 9095, key "not;9095;9096" sets prefixNot and found, so the entry is
            // dropped; for class 100 found stays false and the entry is kept.
            String str_accepted_classes[] = e.key.split(";");
            List<String> accepted_classes = Arrays.asList(str_accepted_classes);
            // a "not" entry inverts the match against the feature class
            boolean prefixNot = false;
            boolean found = false;
            for (String cls : accepted_classes) {
                if ("not".equals(cls.trim())) {
                    prefixNot = true;
                    continue;
                } else {
                    int acccls = Integer.valueOf(cls.trim()).intValue();
                    if (acccls == clazz) {
                        found = true;
                        continue;
                    }
                }
            }

            if (prefixNot ? !found : found) {

                clazzels.add(new FeatureClassEntry("", e.label, e.value));
            }

        }

        // Without a stored choice (or when the class was disabled), class 9095 starts with an
        // empty value and every other class with "unsorted.customPOI", and that default is stored
        // as soon as the dialog is built. Cancel writes the initial value back.
        currentVal = "";

        if (NativeInterface.configKeyExists(configKey) && !"-disabled-".equals(NativeInterface.getConfigValueS(configKey))) {
            currentVal = NativeInterface.getConfigValueS(configKey);
        } else {
            if (clazz != 9095) {
                currentVal = "unsorted.customPOI";
            }

            NativeInterface.setConfigValueS(configKey, currentVal, false);
        }

        // Captured for the Cancel listener and as the fallback when a spinner position has no
        // entry.
        final String initialValue = currentVal;


        // Labels keep the order of clazzels, so adapter position j shows entry j.
        String[] label_list = new String[clazzels.size()];
        int i = 0;
        for (FeatureClassEntry fe : clazzels) {
            label_list[i++] = fe.label;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(contextThemeWrapper, R.layout.simple_spinner_item, label_list);

        announcer.setAdapter(adapter);


        // If no entry's value equals the stored one, the first entry is selected.
        int selected = 0;
        for (int j = 0; j < clazzels.size(); j++) {
            if (initialValue.equals(clazzels.get(j).value)) {
                selected = j;
                break;
            }
        }
        announcer.setSelection(selected);

        final List<FeatureClassEntry> entries1 = clazzels;
        announcer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String value = initialValue;

                try {
                    value = entries1.get(arg2).value;
                } catch (ArrayIndexOutOfBoundsException e) {
                    //ignore
                }

                // For class 9095 the first position always stores an empty value, whatever that
                // entry's value is.
                if (clazz == 9095 && arg2 == 0) {
                    value = "";
                }

                // Every selection plays the sentence and is persisted right away; Cancel is what
                // undoes it.
                NativeInterface.playSentence(value);

                NativeInterface.setConfigValueS(configKey, value, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.primary), PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.primary), PorterDuff.Mode.SRC_IN);
        // The listener is attached before setProgress, so moving to the initial position fills
        // valueText through onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(maxDistance - minDistance);
        // Default distance of 200 m when no announce value is stored or it is not a number.
        progress = (200 - minDistance);


        final String confAnnounceKey = "voice.config.user_poi_announcer.announce." + featureClass;

        try {
            if (NativeInterface.configKeyExists(confAnnounceKey)) {

                int value = Integer.parseInt(NativeInterface.getConfigValueS(confAnnounceKey));

                // A stored value is divided by 100 before the offset: "20000" gives 200 - 100 =
                // 100, shown as 200 m.
                progress = value / 100 - minDistance;
            }

        } catch (NumberFormatException e) {
        }


        seekBar.setProgress(progress);

        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.Sound));
        builder.setPositiveButton(R.string.OK, new PoiAnnouncerSaveListener(this));
        builder.setNegativeButton(R.string.Cancel, new ConfigValueSaveListener(configKey, initialValue));
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;

        // snap the progress to steps of 50
        int offset = progress % 50;
        if (offset > 25) {
            // Rounds to the nearest multiple of 50, with 25 rounding down: 130 becomes 150 and 120
            // becomes 100.
            this.progress = progress + 50 - offset;
        } else {
            this.progress = progress - offset;
        }

        if (this.progress != progress) {
            // The call re-enters this method with a multiple of 50, where offset is 0 and no
            // further set happens.
            this.seekBar.setProgress(this.progress);
        }

        Resources res = AppContextHolder.context.getResources();

        // The displayed text is in metres, position plus minDistance: 150 shows 250.
        String text = res.getQuantityString(R.plurals.distanceInMeters, this.progress + minDistance, this.progress + minDistance);
        valueText.setText(text);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing both flags lets the dialog window take focus and interact with the input
        // method.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

}
