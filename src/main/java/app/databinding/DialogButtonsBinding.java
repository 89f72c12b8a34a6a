/*
 * Wraps a ConstraintLayout root and its primary and secondary buttons. bind looks up seven child
 * views by id and passes them all to the constructor, which keeps only the root and the two
 * buttons as fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.navigation.huawei.R;
import com.evritro.widgets.CongestionBarOffsetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class DialogButtonsBinding {
  public final ConstraintLayout rootView;

  public final Button primaryButton;

  public final Button secondaryButton;

  /**
   * Arguments are positional, and several share a type, such as the two LinearLayouts and the two
   * Buttons. A swapped pair still compiles but binds the wrong view.
   */
  public DialogButtonsBinding(ConstraintLayout rootView,
      LinearLayout containerOld, CongestionBarOffsetView barView,
      LinearLayout container, Button primaryButton,
      FloatingActionButton button, RecyclerView recyclerView,
      Button secondaryButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  /**
   * Binds fragment_congestion_overview: its list column, offset view, preview panel, the two
   * buttons, the preview toggle and the list.
   */
  public static DialogButtonsBinding bind(View rootView) {
    // None of these lookups is checked, so a missing id leaves a null field instead of throwing. A
    // root that is not a ConstraintLayout throws ClassCastException. The lookups follow the
    // parameter order; for example, the fifth, R.id.fab_camera_preview_toggle, fills the
    // FloatingActionButton parameter.
    return new DialogButtonsBinding((ConstraintLayout) rootView,
        rootView.findViewById(R.id.congestion_overview_list),
        rootView.findViewById(R.id.congestion_offset),
        rootView.findViewById(R.id.congestion_overview),
        rootView.findViewById(R.id.primary_button),
        rootView.findViewById(R.id.fab_camera_preview_toggle),
        rootView.findViewById(R.id.recyclerView),
        rootView.findViewById(R.id.secondary_button));
  }
}
