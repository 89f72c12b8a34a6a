package app.databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.widgets.CongestionBarOffsetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class DialogButtonsBinding {
  public final ConstraintLayout rootView;

  public final Button primaryButton;

  public final Button secondaryButton;

  /**
   * Only rootView, primaryButton and secondaryButton are stored. The remaining views are accepted
   * and dropped. Both Button parameters share a type, so swapping them would go unnoticed.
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
}
