/*
 * Binds a layout holding a RecyclerView, an empty-state TextView and a Guideline, none of which
 * take data from variables. The three views are located by id through sViewsWithIds, and slot 0
 * holds the root. executeBindings only clears the pending flag, so a rebind does no view work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.navigation.huawei.R;

public class RecyclerListBinding extends ListBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout rootLayout;
    public long dirtyFlags;

    static {
        // Maps each view id to its slot in the array mapBindings fills; the array has 4 slots, 0
        // being the root layout.
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.empty, 2);
        sViewsWithIds.put(R.id.guideline, 3);
    }

    public RecyclerListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    // The views are mapped once and handed on to the superclass.
    private RecyclerListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow sViewsWithIds: 2 empty, 3 guideline, 1 recyclerView; localFieldCount is 0
        // because nothing is observed.
        super(bindingComponent, root, 0, (TextView) bindings[2], (Guideline) bindings[3], (RecyclerView) bindings[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores the binding on the root view so it can be fetched back from it.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 1 is the only flag; it marks a pending first bind and keeps hasPendingBindings
            // true until executeBindings clears it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass, since no view depends on a variable.
            this.dirtyFlags = 0;
            return;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets to the same single bit the constructor uses.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * The layout declares no variables, so none is ever set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
