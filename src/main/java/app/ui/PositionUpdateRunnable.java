/*
 * Runnable that asks CameraGridFragment's adapter to redraw one position.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public class PositionUpdateRunnable implements Runnable {
    public final CameraGridFragment fragment;
    public final int position;

    public PositionUpdateRunnable(CameraGridFragment cameraGridFragment, int i) {
        this.fragment = cameraGridFragment;
        this.position = i;
    }

    @Override
    public void run() {
        RecyclerView.Adapter adapter = this.fragment.adapter;
        // Does nothing if the fragment has no adapter when it runs.
        if (adapter != null) {
            adapter.notifyItemChanged(this.position);
        }
    }
}
