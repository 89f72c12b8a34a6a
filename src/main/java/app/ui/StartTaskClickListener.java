/*
 * On click, starts a FindPoisTask for TargetOverviewFragment unless one is already pending or
 * running.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;

public final class StartTaskClickListener implements View.OnClickListener {
    public final TargetOverviewFragment targetOverview;

    public StartTaskClickListener(TargetOverviewFragment targetOverview) {
        this.targetOverview = targetOverview;
    }

    @Override
    public final void onClick(View view) {
        TargetOverviewFragment fragment = this.targetOverview;
        // A finished task loses its listener and is dropped so that a new one can start. A click
        // while a task is pending or running is ignored.
        if(fragment.findPoisTask != null && fragment.findPoisTask.getStatus() == AsyncTask.Status.FINISHED) {
            fragment.findPoisTask.listener = null;
            fragment.findPoisTask = null;
        }
        if(fragment.findPoisTask == null) {
            fragment.findPoisTask = fragment.new FindPoisTask(fragment.poisLoadCallback);
            // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of on
            // the serial default executor.
            fragment.findPoisTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
