/*
 * Abstract base for the input panel binding. Its constructor accepts the text input, its layout, a
 * list and a send button, but passes only the binding component, root and local field count to
 * ViewDataBinding and keeps no view fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class InputPanelBinding extends ViewDataBinding {
  public InputPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText input, TextInputLayout inputLayout, RecyclerView recyclerView,
      ImageButton sendButton) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
