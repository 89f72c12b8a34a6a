/*
 * Abstract base for list layouts; its constructor forwards the binding component, root view and
 * count of observed fields to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding extends ViewDataBinding {
    public ListBinding(Object bindingComponent, View root, int localFieldCount, TextView empty, Guideline guideline, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
    }
}
