/*
 * Copies the export dialog's send-email check box into its sendEmail flag, which
 * ExportClickListener reads to decide whether to open the mail chooser.
 */
package app.journey.dialogs;

import android.widget.CompoundButton;

public final class SendEmailCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ExportDialogFragment dialog;

    public SendEmailCheckListener(ExportDialogFragment instance) {
        this.dialog = instance;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean _isChecked) {
        this.dialog.sendEmail = _isChecked;
    }
}
