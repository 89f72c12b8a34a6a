/*
 * Runs the subclass's loadData on a thread pool in a retained fragment and hands the result to a
 * ResultListener. The listener is the activity from onAttach, or one passed to setLoader. It is
 * cut from the task when the view is destroyed. It is reattached on attach or setLoader while the
 * result is still undelivered, and a fresh run needs restartTask.
 */
package app.ui.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.install.ResultListener;
import app.navigation.ui.LayoutAwareFragment;
import app.navigation.ui.WaypointLoadTask;

/**
 * This fragment can be used to implement long-running async tasks.
 */
public abstract class AsyncLoadFragment<T> extends LayoutAwareFragment {
    public ResultListener<T> loader;
    /**
     * Copied into the task's message by restartTask.
     */
    public String key = "";
    public WaypointLoadTask<T> task;

    public abstract T loadData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here keeps the result from reaching a torn-down view; onAttach or setLoader
        // reconnects it.
        if (task != null)
            task.listener = null;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement ResultListener, the cast throws and loader
            // becomes null.
            loader = (ResultListener<T>) getActivity();
        } catch (ClassCastException ex) {
            loader = null;
        }

        if (task != null && !task.isDelivered() && loader != null) {
            task.setListener(loader);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance lets the running task survive activity recreation.
        setRetainInstance(true);
    }

    /*
     * Restart would trigger a new task.
     */
    public void restartTask() {
        if (task != null) {
            task.listener = null;
            task.cancel(true);
        }
        // The new task is bound to whatever loader is set now, so a null loader means no delivery
        // until one is attached.
        task = new LoadTask(loader);
        task.message = key;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setLoader(ResultListener<T> loader) {
        this.loader = loader;
        if (task != null && task.listener == null && !task.isDelivered()) {
            // Ensure delivery of the result if not yet delivered before
            task.setListener(this.loader);
        }
    }

    @Override
    public void onStop() {
        // A running task is cancelled on stop and does not resume by itself.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
            task.cancel(true);
        super.onStop();
    }

    public class LoadTask extends WaypointLoadTask<T> {

        public LoadTask(ResultListener<T> listener) {
            super(listener);
        }

        @Override
        protected T doInBackground(Void... params) {
            // This runs on the background thread.
            return loadData();
        }

    }
}
