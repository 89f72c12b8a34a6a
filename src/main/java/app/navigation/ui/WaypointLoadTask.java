/*
 * Runs a load in the background and holds the result until a listener is present. A listener
 * attached before, during or after loading gets onStart and then at most one onFinish and onResult
 * pair for the task. Subclasses supply doInBackground. onPostExecute stores the result and marks
 * it loaded before deliver hands it over.
 */
package app.navigation.ui;

import android.os.AsyncTask;

import app.install.ResultListener;

public abstract class WaypointLoadTask<T> extends AsyncTask<Void, Void, T> {
    public ResultListener<T> listener = null;
    public boolean delivered;
    public boolean loaded;
    public String message = "";
    public T result;


    public void setListener(ResultListener<T> listener) {
        this.listener = listener;
        // A listener set after loading gets the stored result at once, unless it was already
        // delivered. A listener set earlier gets onStart with message.
        if (this.loaded) {
            if (!this.delivered) {
                deliver();
            }
        } else if (this.listener != null) {
            this.listener.onStart(this.message);
        }
    }

    public boolean isDelivered() {
        // True only once a result has been both loaded and handed to a listener.
        return this.loaded && this.delivered;
    }

    @Override
    public void onPostExecute(T result) {
        this.result = result;
        this.loaded = true;
        deliver();
    }

    @Override
    public void onPreExecute() {
        ResultListener<T> listener = this.listener;
        if (listener != null) {
            listener.onStart(this.message);
        }
    }

    public WaypointLoadTask(ResultListener<T> listener) {
        this.listener = listener;
    }

    public WaypointLoadTask() {
    }

    public final void deliver() {
        if (this.listener != null) {
            this.listener.onFinish();
            this.listener.onResult(this.result);
            this.delivered = true;
            // Dropping the listener makes delivery one-shot; a second deliver call does nothing.
            this.listener = null;
        }
    }
}
