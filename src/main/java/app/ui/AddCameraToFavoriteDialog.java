/*
 * Shows a dialog for adding the cameras whose ids arrive in the arguments to a favorite camera
 * category, picked either from a list of existing categories or typed into a text field.
 * onCreateDialog reads the ids, fills the list from the native category store, and wires the OK,
 * Cancel and item-click listeners, each of which receives this fragment. addCamerasToFavorites
 * sends categoryName and the ids to native code. onDismiss reports favoriteAdded to the hosting
 * activity.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.navigation.ui.ListBaseFragment;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class AddCameraToFavoriteDialog extends ListBaseFragment {
    public DismissCallback callback = null;
    public String categoryName = "";
    public boolean favoriteAdded = false;
    public List<Integer> selectedCameras = null;

    public interface DismissCallback {
        void onDismissed(boolean favoriteAdded);
    }

    /**
     * Unboxes selectedCameras into an int array in list order, so ids [3, 7] are sent as {3, 7}
     * together with categoryName. selectedCameras must already have been loaded by onCreateDialog.
     */
    public final void addCamerasToFavorites() {
        int[] iArr = new int[this.selectedCameras.size()];
        for (int i = 0; i < this.selectedCameras.size(); i++) {
            iArr[i] = this.selectedCameras.get(i).intValue();
        }
        NativeInterface.addCameraToFavoriteCategory(this.categoryName, iArr);
    }

    /**
     * The list is cast to ArrayList so it can be stored in the Bundle, so callers must pass an
     * ArrayList or the cast throws ClassCastException.
     */
    public static AddCameraToFavoriteDialog newInstance(List<Integer> list) {
        AddCameraToFavoriteDialog addCameraToFavoriteDialog = new AddCameraToFavoriteDialog();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("selectedCameras", (ArrayList) list);
        addCameraToFavoriteDialog.setArguments(bundle);
        return addCameraToFavoriteDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window flags are cleared after super.onStart, once the dialog window exists.
        this.getDialog().getWindow().clearFlags(131080);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // callback is assigned in onCreateDialog, so this relies on the dialog having been created. Every
        // dismissal reports the flag, cancel included.
        this.callback.onDismissed(this.favoriteAdded);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The hosting activity must implement DismissCallback, or this cast throws
        // ClassCastException.
        this.callback = (DismissCallback) getActivity();
        Bundle bundle2 = this.getArguments();
        if (bundle2 != null) {
            this.selectedCameras = bundle2.getIntegerArrayList("selectedCameras");
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View inflate = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_add_camera_to_favorite_dialog, null);
        EditText editText = (EditText) inflate.findViewById(R.id.edit_text);
        TextView textView = (TextView) inflate.findViewById(R.id.own_category_title);
        ListView listView = (ListView) inflate.findViewById(R.id.list_view);
        ListItem[] listItemArr = (ListItem[]) NativeInterface.getAllFavoriteCameraCategory();
        ArrayList arrayList = new ArrayList();
        // Labels are built in the same order as listItemArr, so an adapter position is also an
        // index into the array handed to ListItemClickListener. A category named A with extra 5
        // shows as "A (5)".
        for (ListItem listItem : listItemArr) {
            arrayList.add(listItem.description.name + " (" + listItem.description.extra + ")");
        }
        // With no categories, the list and its heading are hidden, leaving only the text field for
        // a new name.
        if (arrayList.isEmpty()) {
            listView.setVisibility(8);
            textView.setVisibility(8);
        } else {
            listView.setAdapter(new ArrayAdapter(contextThemeWrapper, android.R.layout.simple_list_item_1, arrayList));
            listView.setOnItemClickListener(new ListItemClickListener(this, listItemArr));
        }
        CharSequence string = getResources().getString(R.string.Add_to_favorites);
        // The title is the localized text followed by the camera count, so three selected cameras
        // give "<text> (3)".
        String str = string + " (" + this.selectedCameras.size() + ")";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.setView(inflate);
        alertDialogBuilder.setTitle(str);
        alertDialogBuilder.setPositiveButton(R.string.OK, new InputConfirmListener(this, editText));
        alertDialogBuilder.setNegativeButton(R.string.Cancel, new FlagResetListener(this));
        return alertDialogBuilder.create();
    }
}
