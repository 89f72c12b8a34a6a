/*
 * Concrete binding for the traffic panel. It maps six child ids plus the root into a seven-slot
 * array, passes them to TrafficPanelBinding in its parameter order, and tags the root with itself.
 * With no variables or observed fields, the rebind cycle is a single dirty bit that the
 * constructor and invalidateAll set before requesting a rebind, and that executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evritro.navigation.huawei.R;

public class TrafficPanelBindingImpl extends TrafficPanelBinding  {

    // maps view ids to their index in the bindings array
    public static final SparseIntArray VIEW_INDEXES;

    static {
        VIEW_INDEXES = new SparseIntArray();
        // These ids overlap with the traffic shape binding but use other slots. For example,
        // R.id.traffic_shape is slot 2 here and slot 1 there, so each table belongs only to its
        // own class.
        VIEW_INDEXES.put(R.id.traffic_info, 1);
        VIEW_INDEXES.put(R.id.traffic_shape, 2);
        VIEW_INDEXES.put(R.id.traffic_event, 3);
        VIEW_INDEXES.put(R.id.traffic_event_overlay, 4);
        VIEW_INDEXES.put(R.id.pois, 5);
        VIEW_INDEXES.put(R.id.info, 6);
    }
    public long mDirtyFlags = -1L;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public TrafficPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus six mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, VIEW_INDEXES));
    }
    private TrafficPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of id order. Slot 6 (R.id.info) is the first argument, infoText, and
        // slot 1 (R.id.traffic_info) is the ConstraintLayout the base class does not keep.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[2]
            );
        // Clearing the root's plain tag and tagging root with R.id.dataBinding lets
        // DataBindingUtil.getBinding return this object for the view.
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
        // The layout has no expressions, so a pass only clears the flags, and hasPendingBindings
        // stays false until invalidateAll.
        synchronized(this) {
                mDirtyFlags = 0L;
        }
    }
}
