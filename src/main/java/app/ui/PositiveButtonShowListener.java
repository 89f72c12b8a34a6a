package app.ui;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Gives the Send button of the user report dialog its handler once the dialog is shown, so a tap
 * sends the report without closing the dialog; the dialog closes when the report was sent.
 */
public final class PositiveButtonShowListener implements DialogInterface.OnShowListener {
    public final UserReportDialog host;
    public final AlertDialog dialog;

    public PositiveButtonShowListener(UserReportDialog host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.reportTask = host.new ReportSendTask(host.reportListener, host.selectedType, host.position,
                        host.bearing, host.messageEdit.getText().toString());
                host.reportTask.execute();
            }
        });
    }
}
