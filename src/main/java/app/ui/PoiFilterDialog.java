/*
 * Builds the dialog that sets one quick-bar slot's POI feature class and search filter. The slot
 * and spinner items come from the arguments. The filter box is filled from the config key for that
 * slot, and the spinner is moved to the item whose id equals the slot's current feature class. OK
 * hands over to QuickBarSaveListener, which reads poiSpinner, searchFilterView, slot and
 * positiveListener from this fragment.
 */
package app.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.support.ConfigKeys;
import app.navigation.ui.SpinnerListAdapter;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class PoiFilterDialog extends DialogFragment {

  public Spinner poiSpinner;
  public int slot = 0;
  public DialogInterface.OnClickListener positiveListener = null;
  public List<ListItem> items;
  public EditText searchFilterView;

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Without arguments slot stays 0 and items stays null, yet the adapter and the matching loop
    // below both read items.
    if(getArguments() != null) {
      slot  = getArguments().getInt("configurableQuickBarSlot");
      items  = getArguments().getParcelableArrayList("spinnerItems");
    }

    ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.Theme_Evritro_AlertDialog);
    LayoutInflater i = LayoutInflater.from(ctw);
    View v = i.inflate(R.layout.fragment_set_custom_poi_filter_dialog, null);

    poiSpinner = (Spinner)v.findViewById(R.id.poi_spinner);
    searchFilterView = (EditText)v.findViewById(R.id.search_filter);
    // The same key that QuickBarSaveListener writes, so the box shows the filter last saved for
    // this slot.
    StringBuilder key = ConfigKeys.newBuilder("profile.quick_bar.searchFilter.").append(slot);
    String filter = NativeInterface.getConfigValueS(key.toString());
    searchFilterView.setText(filter);

    SpinnerListAdapter adapter = new SpinnerListAdapter(items, R.layout.target_list_item);
    poiSpinner.setAdapter(adapter);
    // Item 0 stays selected when no item matches the current feature class; for example, a match
    // at index 2 moves the selection there.
    poiSpinner.setSelection(0);
    poiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> parent, View view,
                                 int pos, long id) {
      }

      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    int currentOption = NativeInterface.getQuickBarFeatureClass(slot);
    int index = 0;
    for(ListItem item : items) {
      if(item.id == currentOption) {
        poiSpinner.setSelection(index);
        break;
      }
      index++;
    }

    AlertDialog.Builder builder =
        new AlertDialog.Builder(ctw, R.style.Theme_Evritro_AlertDialog);
    builder.setView(v);
    String title = getResources().getString(R.string.Custom);
    builder.setTitle(title);
    // OK saves through QuickBarSaveListener; Cancel has no listener, so it only closes the dialog.
    builder.setPositiveButton(R.string.OK, new QuickBarSaveListener(this));
    builder.setNegativeButton(R.string.Cancel, null);
    return builder.create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Clearing these flags lets the dialog's EditText take focus and raise the soft keyboard; the
    // window is available once the dialog has started.
    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  }

}
