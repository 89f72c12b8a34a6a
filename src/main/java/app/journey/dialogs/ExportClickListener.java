/*
 * Runs the journey export when the export dialog's button is pressed. It turns the dialog's range,
 * or zeros for export-all, into epoch seconds and asks the native layer for an export file path.
 * It then stores the export date and shows the outcome in a toast. If e-mail sending is checked,
 * it opens a share chooser with the file attached.
 */
package app.journey.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evritro.activities.JourneyRecords;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ExportClickListener implements View.OnClickListener {
    public final ExportDialogFragment dialog;
    public final ContextThemeWrapper themeWrapper;

    public ExportClickListener(ExportDialogFragment instance, ContextThemeWrapper themeWrapper) {
        this.dialog = instance;
        this.themeWrapper = themeWrapper;
    }

    @Override
    public final void onClick(View view) {
        ExportDialogFragment _this = this.dialog;
        ContextThemeWrapper wrapper = this.themeWrapper;

        long begin;
        long end;
        // Export-all sends 0 for both bounds; otherwise calendar milliseconds are divided by 1000,
        // so 1,700,000,000,000 ms becomes 1,700,000,000 s.
        if (_this.exportAll) {
            begin = 0L;
        } else {
            begin = _this.startDate.getTimeInMillis() / 1000L;
        }

        if (_this.exportAll)
            end = 0L;
        else
            end = _this.endDate.getTimeInMillis() / 1000L;

        String result = NativeInterface.exportJourneyStats(begin, end);

        // An empty result means nothing was exported. Only a non-empty path updates the stored
        // last export date, formatted as yyyyMMdd from the end calendar even in export-all mode.
        if (!result.isEmpty()) {
            NativeInterface.setLastJourneyExportDate(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(_this.endDate.getTime()));
        }

        if (!result.isEmpty()) {
            Toast.makeText(wrapper, _this.getString(R.string.All_data_was_exported_to____) + result, Toast.LENGTH_LONG).show();
            if (_this.sendEmail) {
                ExportDialogFragment.ExportCompleteListener exportCallback = _this.exportCallback;
                // exportCallback is cleared on detach, so no chooser opens while the dialog is
                // detached.
                if (exportCallback != null && !result.isEmpty()) {
                    String address = _this.emailField.getText().toString();
                    Intent email = new Intent("android.intent.action.SEND");
                    email.setType("text/plain");

                    // A blank address leaves the recipient extra off the intent.
                    if (!address.isEmpty()) {
                        email.putExtra("android.intent.extra.EMAIL", new String[]{address});
                    }

                    email.putExtra("android.intent.extra.SUBJECT", _this.getString(R.string.Journey_Stats));
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (_this.getContext() != null) {
                            uri = FileProvider.getUriForFile(
                                    _this.getContext(),
                                    "com.evritro.navigation.journeystatsfileprovider", new File(result));
                        } else {
                            // Without a context no attachment is added, but the mail intent is
                            // still started.
                            uri = null;
                        }
                        email.addFlags(1);
                    } else {
                        uri = Uri.fromFile(new File(result));
                    }

                    if (uri != null) {
                        email.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    // The cast requires the callback to be the JourneyRecords activity; any other
                    // implementer throws ClassCastException here.
                    Activity ac = (JourneyRecords) exportCallback;
                    ac.startActivity(Intent.createChooser(email, ac.getString(R.string.Send)));
                }
            }
        } else {
            Toast.makeText(wrapper, _this.getString(R.string.Journey_stats_is_empty_) + result, Toast.LENGTH_LONG).show();
        }
    }
}
