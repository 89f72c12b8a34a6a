/*
 * View binding for the country page. inflate builds the view tree, looks up the country name text
 * and three avoid-option checkboxes, and throws as soon as one is absent. The returned object
 * gives typed access to those views and to the LinearLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evritro.navigation.huawei.R;

public final class CountryViewPageBinding {
  public final LinearLayout rootView;

  public final CheckBox avoidFerries;

  public final CheckBox avoidLocal;

  public final CheckBox avoidToll;

  public final TextView countryName;

  public CountryViewPageBinding(LinearLayout rootView, TextView countryName,
      CheckBox avoidFerries, CheckBox avoidLocal, CheckBox avoidToll) {
    this.rootView = rootView;
    this.countryName = countryName;
    this.avoidFerries = avoidFerries;
    this.avoidLocal = avoidLocal;
    this.avoidToll = avoidToll;
  }

  /**
   * The layout's root view.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CountryViewPageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the inflated view itself rather than the parent, and
    // still takes layout params from a non-null parent. The view is then added to the parent by
    // hand.
    View root = inflater.inflate(R.layout.fragment_country_view_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // id holds the view id that is looked up, so a missing view can be reported
    int id;
    // Each failed lookup breaks out of the block while id still holds the id it tried, so the
    // first missing view is the one reported. For example, a layout without route_avoid_local
    // reaches the throw with id set to R.id.route_avoid_local.
    missingId: {
      id = R.id.country_name;
      TextView countryName = root.findViewById(id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.route_avoid_ferries;
      CheckBox avoidFerries = root.findViewById(id);
      if (avoidFerries == null) {
        break missingId;
      }

      id = R.id.route_avoid_local;
      CheckBox avoidLocal = root.findViewById(id);
      if (avoidLocal == null) {
        break missingId;
      }

      id = R.id.route_avoid_toll;
      CheckBox avoidToll = root.findViewById(id);
      if (avoidToll == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new CountryViewPageBinding((LinearLayout) root, countryName, avoidFerries,
          avoidLocal, avoidToll);
    }
    // getResourceName gives the full package:type/entry name, which the exception message uses.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
