package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    public boolean checked;
    public List<Checkable> checkables;

    public CheckableRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Build a list of checkable elements by walking the child tree via recursion.
     */
    public final void collectCheckables(View view) {
        // A Checkable ViewGroup is added and still walked, so its Checkable descendants get their
        // own entries as well.
        if (view instanceof Checkable) {
            checkables.add((Checkable) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            for (int i = 0; i < v.getChildCount(); ++i) {
                collectCheckables(v.getChildAt(i));
            }
        }
    }

    /**
     * Init default values.
     */
    public final void init() {
        // The list must exist before onFinishInflate fills it, which is why the constructor calls
        // this.
        checked = false;
        checkables = new ArrayList<>();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onFinishInflate() {
        // Only children present when inflation finishes are gathered. Views added later are not
        // updated unless they are passed to collectCheckables.
        super.onFinishInflate();
        // Walk through child tree and gather all checkable elements.
        for (int i = 0; i < getChildCount(); ++i) {
            collectCheckables(getChildAt(i));
        }
    }

    public void setChecked(boolean b) {
        // setChecked forces every gathered child to the same value.
        checked = b;
        // Set checked state to all checkables in group.
        for (Checkable c : checkables) {
            c.setChecked(b);
        }
    }

    public void toggle() {
        // toggle flips each child on its own, so a child whose state already differs from this
        // layout stays out of step.
        checked = !checked;
        // Toggle all checkables in group.
        for (Checkable c : checkables) {
            c.toggle();
        }
    }
}
