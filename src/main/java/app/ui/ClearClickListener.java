/*
 * Handles a click in the promo-code dialog by dropping the fragment's pending task: it detaches
 * the task's listener, forgets the task, then dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import app.navigation.ui.WaypointLoadTask;

public final class ClearClickListener implements DialogInterface.OnClickListener {

    public final PromoCodeDialogFragment owner;

    public ClearClickListener(PromoCodeDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PromoCodeDialogFragment frag = owner;
        WaypointLoadTask promoTask = frag.promoTask;
        if (promoTask != null) {
            // Detaching the listener means the task no longer points back at this fragment.
            promoTask.listener = null;
            frag.promoTask = null;
        }
        dialog.dismiss();
    }
}
