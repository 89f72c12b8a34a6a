/*
 * Concrete binding for the input panel. It maps the panel's views into a six-slot array, passes
 * four of them to InputPanelBinding, type-checks an optional view in slot 1, and tags the root
 * with itself. The layout has no variables or observed fields, so the rebind cycle only sets and
 * clears a single dirty bit. The constructor and invalidateAll set the bit and request a rebind,
 * and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evritro.navigation.huawei.R;

public class InputPanelBindingImpl extends InputPanelBinding  {

    // maps view ids to their index in the bindings array
    public static final SparseIntArray VIEW_INDEXES;

    static {
        VIEW_INDEXES = new SparseIntArray();
        // Slots 0 and 1 have no id entry: the constructor reads the root layout from slot 0 and
        // treats slot 1 as optional. The other ids follow this table; for example, R.id.input goes
        // to slot 5 and becomes the text input argument.
        VIEW_INDEXES.put(R.id.recyclerView, 2);
        VIEW_INDEXES.put(R.id.sendButton, 3);
        VIEW_INDEXES.put(R.id.inputLayout, 4);
        VIEW_INDEXES.put(R.id.input, 5);
    }
    public long mDirtyFlags = -1L;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public InputPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots, indexes 0 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, VIEW_INDEXES));
    }
    private InputPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            );
        // an optional toolbar at index 1 is only checked, not kept
        com.google.android.material.appbar.MaterialToolbar _oldVal;
        // When slot 1 is filled, the cast throws ClassCastException if that view is not a
        // MaterialToolbar. A null slot is simply accepted.
        if (bindings[1] == null) {
            _oldVal = null;
        } else {
            _oldVal = (com.google.android.material.appbar.MaterialToolbar) bindings[1];
            _oldVal = java.util.Objects.requireNonNull(_oldVal, "rootView");
        }
        // Clearing the root's plain tag and tagging root with R.id.dataBinding lets
        // DataBindingUtil.getBinding find this object from the view.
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
        // There are no expressions to apply, so a pass only resets the flags, and
        // hasPendingBindings reports false until the next invalidateAll.
        synchronized(this) {
                mDirtyFlags = 0L;
        }
    }
}
