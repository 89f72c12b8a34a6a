/*
 * Builds the retained export dialog and holds the state its listeners share: the start and end
 * calendars, the export-all and send-email flags, the e-mail field, the range button and the
 * activity callback. onCreateDialog connects the radio group, check box, range button and export
 * button to their listeners. It also sets the start date from the last stored export date and
 * labels the range button. The listeners change these fields while the dialog is open, and
 * ExportClickListener reads them when export is pressed.
 */
package app.journey.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ExportDialogFragment extends ListBaseFragment {
    /**
     * Both calendars start at the current time. onCreateDialog moves the start to the last export
     * date, and the range picker can replace either one.
     */
    public Calendar startDate = Calendar.getInstance();
    public Calendar endDate = Calendar.getInstance();

    public EditText emailField;
    public boolean sendEmail;
    public Button dateRangeButton;
    /**
     * Defaults to exporting everything, which also keeps the range button disabled until the
     * time-span option is chosen.
     */
    public boolean exportAll = true;
    /**
     * Cleared on detach; while it is null, ExportClickListener skips the e-mail step.
     */
    public ExportCompleteListener exportCallback;

    static {
        String separator = File.separator;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        exportCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View dialogView = LayoutInflater.from(wrapper)
                .inflate(R.layout.fragment_journey_export_dialog, null);
        RadioGroup typeSwitch = (RadioGroup) dialogView.findViewById(R.id.exportType);
        typeSwitch.setOnCheckedChangeListener(new ExportTypeChangeListener(this));

        emailField = (EditText) dialogView.findViewById(R.id.email);
        emailField.clearFocus();

        CheckBox sendEmailBox = (CheckBox) dialogView.findViewById(R.id.sendEmail);
        sendEmailBox.setOnCheckedChangeListener(new SendEmailCheckListener(this));

        dateRangeButton = (Button) dialogView.findViewById(R.id.dateRange);
        dateRangeButton.setOnClickListener(new DateRangeClickListener(this));

        Button export = (Button) dialogView.findViewById(R.id.export);
        export.setOnClickListener(new ExportClickListener(this, wrapper));

        // A stored yyyyMMdd value that parses moves the start to midnight local time of that day;
        // a null, empty or unparsable value keeps the current time.
        String lastDate = NativeInterface.getLastJourneyExportDate();
        if (lastDate != null && !lastDate.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            try {
                Date newDate = sdf.parse(lastDate);
                if (newDate != null) {
                    startDate.setTime(newDate);
                }
            } catch (ParseException ignored) {
            }
        }

        SimpleDateFormat formatter = new SimpleDateFormat("d.M.yyyy", Locale.getDefault());
        try {
            // The label uses the same d.M.yyyy form as the picker listener, so both paths show a
            // range the same way.
            String text = String.format(Locale.getDefault(), "%s - %s",
                    formatter.format(startDate.getTime()), formatter.format(endDate.getTime()));
            dateRangeButton.setText(text);
        } catch (IllegalArgumentException ignored) {
        }

        // Set again here because a rebuilt dialog has a new button, while exportAll survives on
        // the retained fragment.
        dateRangeButton.setEnabled(!exportAll);

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper, R.style.Theme_Evritro_AlertDialog);
        builder.setView(dialogView);
        builder.setTitle(R.string.Export);
        // Close is the only dialog button; export runs from the button inside the layout, so
        // pressing it leaves the dialog open.
        builder.setNegativeButton(R.string.Close, null);

        return builder.create();
    }

    /**
     * Marker interface with no methods; ExportClickListener casts the implementer to
     * JourneyRecords to start the chooser.
     */
    public interface ExportCompleteListener {
    }
}
