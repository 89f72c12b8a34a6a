package app.databinding;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class RouteAvoidBinding {
  public final ConstraintLayout rootView;

  public final CheckBox avoidFerries;

  public final CheckBox avoidHighways;

  public final CheckBox avoidLocal;

  public final CheckBox avoidToll;

  public final TextView label;

  /**
   * label2 is accepted but dropped. Parameter order differs from field order, so the two CheckBox
   * runs must be passed exactly as listed.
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
}
