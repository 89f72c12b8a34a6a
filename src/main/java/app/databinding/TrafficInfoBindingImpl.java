/*
 * Concrete binding for the traffic info view. It maps four child ids and the root into a bindings
 * array, hands the views to TrafficInfoBinding, and tags the root with itself. The layout has no
 * variables or observed fields, so binding state is one dirty bit that the constructor and
 * invalidateAll set before requesting a rebind, and that executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evritro.navigation.huawei.R;

public class TrafficInfoBindingImpl extends TrafficInfoBinding  {

    // maps view ids to their index in the bindings array
    public static final SparseIntArray VIEW_INDEXES;

    static {
        VIEW_INDEXES = new SparseIntArray();
        // Slot 0 is left for the root. The constructor reads slots out of order; for example,
        // R.id.delay sits in slot 4 but is the second argument, the delay text.
        VIEW_INDEXES.put(R.id.arrow, 1);
        VIEW_INDEXES.put(R.id.info, 2);
        VIEW_INDEXES.put(R.id.icon, 3);
        VIEW_INDEXES.put(R.id.delay, 4);
    }
    public long mDirtyFlags = -1L;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public TrafficInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus four mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, VIEW_INDEXES));
    }
    private TrafficInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        // Clearing the root's plain tag and tagging root with R.id.dataBinding lets
        // DataBindingUtil.getBinding return this binding for the view.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Starting dirty makes the first scheduled pass run executeBindings.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // There is nothing to bind, so a pass only resets the flags, making hasPendingBindings
        // false until invalidateAll.
        synchronized(this) {
                mDirtyFlags = 0L;
        }
    }
}
