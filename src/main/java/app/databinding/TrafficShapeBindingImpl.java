/*
 * Concrete binding for the traffic shape view. It maps three child ids plus the root into a
 * four-slot array, passes the views to TrafficShapeBinding, and tags the root with itself. The
 * layout has no variables or observed fields, so the rebind cycle is one dirty bit: the
 * constructor and invalidateAll set it and request a rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evritro.navigation.huawei.R;

public class TrafficShapeBindingImpl extends TrafficShapeBinding  {

    // maps view ids to their index in the bindings array
    public static final SparseIntArray VIEW_INDEXES;

    static {
        VIEW_INDEXES = new SparseIntArray();
        // Slot 0 is left for the root. R.id.traffic_shape in slot 1 becomes the third argument,
        // the shape LinearLayout, and R.id.traffic_event in slot 2 becomes the event icon.
        VIEW_INDEXES.put(R.id.traffic_shape, 1);
        VIEW_INDEXES.put(R.id.traffic_event, 2);
        VIEW_INDEXES.put(R.id.traffic_event_overlay, 3);
    }
    public long mDirtyFlags = -1L;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public TrafficShapeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root plus three mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, VIEW_INDEXES));
    }
    private TrafficShapeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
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
        // Nothing depends on data, so a pass only resets the flags, after which hasPendingBindings
        // returns false.
        synchronized(this) {
                mDirtyFlags = 0L;
        }
    }
}
