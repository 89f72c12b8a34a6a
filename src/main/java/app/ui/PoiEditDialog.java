/*
 * Builds the dialog for adding or editing a user point of interest from the arguments written by
 * newInstance. onCreateDialog copies the target into poi and fills the text fields. For a new
 * point it also reads and formats the coordinates and picks class 9005 as the default category.
 * The category spinner is filled from NativeInterface's feature classes, and
 * SpinnerSelectionListener writes each choice back into selectedFeatureClass. The Save button's
 * SavePoiClickListener is built with this dialog, so it can reach those fields.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.navigation.ui.ListBaseFragment;
import app.navigation.ui.SpinnerListAdapter;
import app.support.ConfigKeys;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.PoiTargetItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

public class PoiEditDialog extends ListBaseFragment {
    public static final int DEFAULT_CATEGORY = 0;
    /**
     * Spinner positions map one-to-one onto this list, which is why SpinnerSelectionListener can
     * index it by position. It is rebuilt on each onCreateDialog.
     */
    public List<ListItem> categories = new ArrayList();
    public Spinner categorySpinner;
    public DialogInterface.OnClickListener dismissListener = null;
    public EditText descriptionEdit;
    public EditText emailEdit;
    public boolean isNew = true;
    public EditText nameEdit;
    public PoiTargetItem poi = new PoiTargetItem();
    public EditText phoneEdit;
    /**
     * Feature class id of the chosen category. It is 9005 for a new point and the point's own
     * class otherwise, then whatever the spinner reports. It becomes 0 if the spinner reports a
     * position outside categories.
     */
    public int selectedFeatureClass;
    public EditText webEdit;
    public EditText wgsEdit;

    /**
     * Stores the target, whether it is new, and whether to show the show-in-map button. onCreateDialog reads
     * all three back.
     */
    public static PoiEditDialog newInstance(TargetItem targetItem, boolean isNew, boolean showShowInMap) {
        PoiEditDialog poiEditDialog = new PoiEditDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("target", targetItem);
        bundle.putBoolean("isNew", isNew);
        bundle.putBoolean("showShowInMap", showShowInMap);
        poiEditDialog.setArguments(bundle);
        return poiEditDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().clearFlags(131080);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this fragment instance, with poi, categories and the view fields, across
        // configuration changes instead of building a new one.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        boolean showShowInMap;
        int selectedCategory = 0;
        Bundle bundle2 = getArguments();
        // Without arguments, poi and isNew keep their current values and the show-in-map button is
        // hidden. A null target gives an empty PoiTargetItem.
        if (bundle2 != null) {
            TargetItem targetItem = (TargetItem) bundle2.getParcelable("target");
            if (targetItem != null) {
                this.poi = new PoiTargetItem(targetItem);
            } else {
                this.poi = new PoiTargetItem();
            }
            this.isNew = bundle2.getBoolean("isNew");
            showShowInMap = bundle2.getBoolean("showShowInMap");
        } else {
            showShowInMap = false;
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
        View inflate = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_add_poi_to_favorite_dialog, null);
        Button button = (Button) inflate.findViewById(R.id.show_in_map);
        if (showShowInMap) {
            button.setVisibility(0);
            button.setOnClickListener(new PoiShowInMapListener(this));
        } else {
            button.setVisibility(8);
        }
        this.nameEdit = (EditText) inflate.findViewById(R.id.name);
        this.categorySpinner = (Spinner) inflate.findViewById(R.id.category_spinner);
        this.descriptionEdit = (EditText) inflate.findViewById(R.id.description);
        this.phoneEdit = (EditText) inflate.findViewById(R.id.phone_number);
        this.emailEdit = (EditText) inflate.findViewById(R.id.email);
        this.webEdit = (EditText) inflate.findViewById(R.id.web);
        this.wgsEdit = (EditText) inflate.findViewById(R.id.wgs);
        String name = this.poi.description.name;
        String coordinates = "";
        // Coordinates are filled only for a new point, so for an existing one the coordinate field
        // stays empty. If the native layer returns no position, the field is empty as well.
        if (this.isNew) {
            WgsPosition position = new WgsPosition();
            WgsPosition wgsPosition = (WgsPosition) NativeInterface.getTargetWgsPos(this.poi, 5);
            if (wgsPosition != null) {
                position.set(wgsPosition.longitude, wgsPosition.latitude);
                // Longitude is formatted first with true and latitude second with false, joined by
                // a comma and a space.
                coordinates = ConfigKeys.newBuilder(ConfigKeys.concat("" + NativeInterface.formatGpsCoord(position.getLongitude(), true), ", "))
                        .append(NativeInterface.formatGpsCoord(position.getLatitude(), false)).toString();
            }
            this.selectedFeatureClass = 9005;
        } else {
            this.selectedFeatureClass = this.poi.featureClass;
        }
        EditText editText = this.nameEdit;
        // Each field is filled only if the layout has that view, so a missing view is skipped
        // rather than dereferenced.
        if (editText != null) {
            editText.setText(name);
        }
        EditText editText2 = this.descriptionEdit;
        if (editText2 != null) {
            editText2.setText(this.poi.getAdditionalInfo().description);
        }
        EditText editText3 = this.phoneEdit;
        if (editText3 != null) {
            editText3.setText(this.poi.getAdditionalInfo().phone);
        }
        EditText editText4 = this.emailEdit;
        if (editText4 != null) {
            editText4.setText(this.poi.getAdditionalInfo().email);
        }
        EditText editText5 = this.webEdit;
        if (editText5 != null) {
            editText5.setText(this.poi.getAdditionalInfo().web);
        }
        EditText editText6 = this.wgsEdit;
        if (editText6 != null) {
            editText6.setText(coordinates);
        }
        ListItem[] allFeatureClasses = NativeInterface.getAllFeatureClasses(true);
        this.categories.clear();
        // A null array leaves the category list empty and the spinner at position 0.
        if (allFeatureClasses != null) {
            int index = 0;
            while (true) {
                if (index >= allFeatureClasses.length) {
                    break;
                }
                ListItem listItem = allFeatureClasses[index];
                // Class 4110 is left out, so positions in categories can differ from positions in
                // the native array.
                if (listItem.id != 4110) {
                    // The icon name is "drawable/fc_icon_" plus the class id, so 9005 gives
                    // "drawable/fc_icon_9005". It is resolved only when isAdded() holds; otherwise the
                    // item keeps its existing icon id.
                    if (isAdded()) {
                        Resources resources = getResources();
                        StringBuilder builder = ConfigKeys.newBuilder("drawable/fc_icon_");
                        listItem.setIconResourceId(resources.getIdentifier(ConfigKeys.appendId(listItem.id, builder), "drawable", getActivity().getPackageName()));
                    }
                    this.categories.add(new ListItem(listItem));
                    // Records the position in categories, not in the native array. Example:
                    // classes 4110, 9001 and 9005 give categories 9001 and 9005, so 9005 selects
                    // position 1. With no match, the first entry stays selected.
                    if (listItem.id == this.selectedFeatureClass) {
                        selectedCategory = this.categories.size() - 1;
                    }
                }
                index++;
            }
        }
        SpinnerListAdapter spinnerListAdapter = new SpinnerListAdapter(this.categories, R.layout.target_list_item_white_theme);
        this.categorySpinner.setAdapter(spinnerListAdapter);
        this.categorySpinner.setSelection(selectedCategory);
        this.categorySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog);
        alertDialogBuilder.setView(inflate);
        String string = getResources().getString(R.string.Add_to_user_POIs);
        alertDialogBuilder.setTitle(string);
        // Save goes to SavePoiClickListener bound to this dialog, while Cancel uses the shared
        // NoOpClickListener4 instance.
        alertDialogBuilder.setPositiveButton(R.string.Save, new SavePoiClickListener(this));
        alertDialogBuilder.setNegativeButton(R.string.Cancel, NoOpClickListener4.INSTANCE);
        return alertDialogBuilder.create();
    }
}
