package app.ui;

import android.content.DialogInterface;

/**
 * Cancel of the add-to-favourites dialog: nothing was added, so the dismissal reports false.
 */
public final class FlagResetListener implements DialogInterface.OnClickListener {
    public final AddCameraToFavoriteDialog dialog;

    public FlagResetListener(AddCameraToFavoriteDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.favoriteAdded = false;
    }
}
