/*
 * Records the row chosen in a list dialog of AlternateRouteDialogFragment by mapping the row
 * position to a selectedIndex value.
 */
package app.ui;

import android.content.DialogInterface;

public final class DistanceOptionClickListener implements DialogInterface.OnClickListener {
    public final AlternateRouteDialogFragment alternateRouteDialog;

    public DistanceOptionClickListener(AlternateRouteDialogFragment alternateRouteDialog) {
        this.alternateRouteDialog = alternateRouteDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlternateRouteDialogFragment fragment = this.alternateRouteDialog;

        // Rows map in order to 2, 5, 10, 20, 0 and -1, so tapping the third row (which = 2) stores
        // 10. Any other which, such as a negative button code, leaves selectedIndex unchanged. The
        // dialog is not dismissed here.
        switch (which) {
            case 0:
                fragment.selectedIndex = 2;
                return;
            case 1:
                fragment.selectedIndex = 5;
                return;
            case 2:
                fragment.selectedIndex = 10;
                return;
            case 3:
                fragment.selectedIndex = 20;
                return;
            case 4:
                fragment.selectedIndex = 0;
                return;
            case 5:
                fragment.selectedIndex = -1;
                return;
            default:
                return;
        }
    }
}
