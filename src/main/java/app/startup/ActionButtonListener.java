package app.startup;

import android.view.View;

/**
 * Custom implementation of click listener that can execute an action.
 */
public final class ActionButtonListener implements View.OnClickListener {

    public final kotlin.jvm.functions.Function0 action;

    public ActionButtonListener(kotlin.jvm.functions.Function0 action) {
        super();

        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // A null action makes the click do nothing. The value returned by invoke() is discarded.
        if (this.action != null) {
            this.action.invoke();
        }
    }
}
