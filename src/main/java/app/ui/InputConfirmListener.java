package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the category name entered in the dialog and adds the cameras to favorites
 */
public final class InputConfirmListener implements DialogInterface.OnClickListener
{
    /**
     * Input with the category name
     */
    public final EditText input;
    /**
     * Owner of the {@link #input}
     */
    public final AddCameraToFavoriteDialog dialog;

    public InputConfirmListener(AddCameraToFavoriteDialog owner, EditText inputWidget) {
        dialog = owner;
        input = inputWidget;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The entered name is stored even when it is empty. Cameras are added only for a non-empty
        // name, yet favoriteAdded is set in both cases.
        this.dialog.categoryName = input.getText().toString();
        if (!this.dialog.categoryName.isEmpty()) {
            this.dialog.addCamerasToFavorites();
        }
        this.dialog.favoriteAdded = true;
    }
}
