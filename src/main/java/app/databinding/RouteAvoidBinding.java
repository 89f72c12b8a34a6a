/*
 * View binding for a route-avoidance panel. bind requires six child views, two labels and four
 * avoid checkboxes (ferries, local, toll and highways), and returns an object exposing the root,
 * the first label and the four checkboxes.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evritro.navigation.huawei.R;

public final class RouteAvoidBinding {
  public final ConstraintLayout rootView;

  public final CheckBox avoidFerries;

  public final CheckBox avoidHighways;

  public final CheckBox avoidLocal;

  public final CheckBox avoidToll;

  public final TextView label;

  /**
   * label2 is the fourth parameter and bind requires it, but the constructor does not store it.
   * avoidHighways comes last among the arguments yet is assigned second.
   */
  public RouteAvoidBinding(ConstraintLayout rootView, TextView label,
      CheckBox avoidFerries, TextView label2, CheckBox avoidLocal,
      CheckBox avoidToll, CheckBox avoidHighways) {
    this.rootView = rootView;
    this.label = label;
    this.avoidFerries = avoidFerries;
    this.avoidHighways = avoidHighways;
    this.avoidLocal = avoidLocal;
    this.avoidToll = avoidToll;
  }

  /**
   * Binds a view inflated from fragment_app_restore_dialog; a missing view throws
   * NullPointerException naming its id.
   */
  public static RouteAvoidBinding bind(View rootView) {
    int id;
    // Lookups run in a fixed order, and the first null one breaks out with id naming that view.
    // For example, if both avoid_toll and avoid_highways are absent, only avoid_toll is reported.
    missingId: {
      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.avoid_ferries;
      CheckBox avoidFerries = rootView.findViewById(id);
      if (avoidFerries == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = rootView.findViewById(id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.avoid_local;
      CheckBox avoidLocal = rootView.findViewById(id);
      if (avoidLocal == null) {
        break missingId;
      }

      id = R.id.avoid_toll;
      CheckBox avoidToll = rootView.findViewById(id);
      if (avoidToll == null) {
        break missingId;
      }

      id = R.id.avoid_highways;
      CheckBox avoidHighways = rootView.findViewById(id);
      if (avoidHighways == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new RouteAvoidBinding((ConstraintLayout) rootView, label, avoidFerries, label2,
          avoidLocal, avoidToll, avoidHighways);
    }
    // This point is reached only through a break, so id is always the id of a view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

