/*
 * A single shared stateless listener that dismisses its dialog whichever button is pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class UserReportDismissListener implements DialogInterface.OnClickListener
{
    public static final UserReportDismissListener INSTANCE = new UserReportDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
